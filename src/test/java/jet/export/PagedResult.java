package jet.export;

import java.awt.Color;
import java.awt.Rectangle;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.controls.JetProperty;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.ReportHeaderInfo;

/** Test data: a small paged result built from the DS model, handed over by a communicator. */
public class PagedResult {

	/** Dots per inch the pages are shown at (Unit's default screen resolution). */
	public static final int RES = 96;

	/** Two letter pages: a title and a number on the first, a text on the second. */
	public static Communicator twoPages() {
		List pages = new ArrayList();
		pages.add(page(1, new Object[][] { {"Sales report", 96, 96}, {"Total 42", 480, 192} }));
		pages.add(page(2, new Object[][] { {"Second page", 96, 288} }));
		return communicator(pages);
	}

	/** A page with one section whose fields hold the texts at their (x, y), in pixels at RES (stored in units). */
	public static DSPage page(int num, Object[][] fields) {
		DataStream ds = new DataStream(null, 0, ReportEnv.ie() ? 1 : 0);
		DSPage page = new DSPage(ds, num);
		page.setPageArea(new Rectangle(0, 0, u(816), u(1056)));
		page.setPrintableArea(new Rectangle(u(48), u(48), u(720), u(960)));
		DSSection section = new DSSection();
		section.setTemplate(new Template(SECTION));
		section.setBounds(0, 0, u(816), u(1056));
		page.add(section);
		for (int i = 0; i < fields.length; i++) {
			DSField f = new DSField();
			f.setTemplate(new Template(FIELD));
			f.setText((String) fields[i][0]);
			f.setBounds(u(((Integer) fields[i][1]).intValue()), u(((Integer) fields[i][2]).intValue()), u(300), u(24));
			f.setRuntimeProperty("FontSize", Integer.valueOf(u(12)));
			f.setRuntimeProperty("FontFace", "Dialog");
			section.add(f);
		}
		return page;
	}

	/** Pixels at RES in units. */
	public static int u(int pixels) {
		return guitools.toolkit.Unit.convertPixelToUnit(pixels, RES);
	}

	/** Type codes of the templates: a (detail) section and a field. */
	public static final int SECTION = 512, FIELD = 256;

	/** A template of one type, without properties of its own (a report object, as the engine's templates are). */
	public static class Template extends jet.report.JetRptObject implements DSTemplatible {
		private final int type;

		public Template(int type) {
			this.type = type;
		}

		public JetProperty getPropertyByName(String name) {
			return null;
		}

		public java.util.Hashtable getProperties() {
			return new java.util.Hashtable();
		}

		public Vector getPropertyList() {
			return new Vector();
		}

		public String getInstName() {
			return "t" + type;
		}

		public int getObjectType() {
			return type;
		}
	}

	public static Communicator communicator(List pages) {
		return communicator(pages, new java.util.Hashtable());
	}

	/** The pages' communicator; summaries gives the summary fields' infos by template index (Integer). */
	public static Communicator communicator(final List pages, final java.util.Hashtable summaries) {
		final ReportHeaderInfo header = new ReportHeaderInfo();
		header.background = Color.white;
		header.setie(ReportEnv.ie() ? 1 : 0);
		final DataStream[] ds = { null };
		final int[] resolution = { RES };
		Communicator comm = (Communicator) Proxy.newProxyInstance(PagedResult.class.getClassLoader(), new Class[] { Communicator.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] a) {
						String n = m.getName();
						if (n.equals("getPageNum") || n.equals("getPhysicalTotalPageNum")) return Integer.valueOf(pages.size());
						if (n.equals("getPage")) return pages.get(((Integer) a[0]).intValue() - 1);
						if (n.equals("getLinkComms")) return new Vector();
						if (n.equals("getResolution")) return Integer.valueOf(resolution[0]);
						if (n.equals("setResolution")) { resolution[0] = ((Integer) a[0]).intValue(); return null; }
						if (n.equals("getDataStream")) return ds[0];
						if (n.equals("getHeaderInfo")) return header;
						if (n.equals("getEncoding")) return "UTF-8";
						if (n.equals("getLocale")) return Locale.US;
						if (n.equals("getFldSummaryInfo")) return summaries.get(a[1]);
						if (n.equals("isEngineFinished") || n.equals("isFinish")) return Boolean.TRUE;
						if (n.equals("equals")) return Boolean.valueOf(proxy == a[0]);
						if (n.equals("hashCode")) return Integer.valueOf(System.identityHashCode(proxy));
						if (n.equals("toString")) return "PagedResult";
						Class r = m.getReturnType();
						if (r == boolean.class) return Boolean.FALSE;
						if (r == int.class) return Integer.valueOf(0);
						if (r == long.class) return Long.valueOf(0);
						return null;
					}
				});
		// the pages' stream belongs to the communicator, as the engine's streams do
		ds[0] = new DataStream(comm, 0, ReportEnv.ie() ? 1 : 0);
		for (int i = 0; i < pages.size(); i++)
			((DSPage) pages.get(i)).setDataStream(ds[0]);
		return comm;
	}
}
