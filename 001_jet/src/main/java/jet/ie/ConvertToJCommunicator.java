package jet.ie;

import jet.security.PageFilter;

/**
 * The pages a page filter lets through, as a communicator of their own for the writers that read
 * a whole result (saved results, mails): page n is the n-th allowed page of the filtered result.
 */
public class ConvertToJCommunicator extends PageFilter {

	public ConvertToJCommunicator(PageFilter filter) {
		super(filter.getOriginalComm(), allowedPages(filter));
	}

	private static int[] allowedPages(PageFilter filter) {
		int n = filter.getPageNum();
		int[] allow = new int[Math.max(n, 0)];
		for (int i = 0; i < allow.length; i++)
			allow[i] = filter.toOriginalPage(i + 1);
		return allow;
	}
}
