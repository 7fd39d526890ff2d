package jet.reportLogic.objectInfo.bursting;

/**
 * A bursting schema of a report: the data sets a run is burst by (each block of records with one
 * value of the bursting field goes to its own result), the data sets every block shares, and the
 * query the recipients come from.
 */
public class BurstingSchema {
	private String name;
	private String[] burstingDataSetNames;
	private String[] sharedDataSetNames;
	private BurstingRecipientSchema recipientSchema;

	public BurstingSchema(String name, String[] burstingDataSetNames, String[] sharedDataSetNames,
			BurstingRecipientSchema recipientSchema) {
		this.name = name;
		this.burstingDataSetNames = burstingDataSetNames == null ? new String[0] : burstingDataSetNames;
		this.sharedDataSetNames = sharedDataSetNames == null ? new String[0] : sharedDataSetNames;
		this.recipientSchema = recipientSchema;
	}

	public String getName() {
		return name;
	}

	public String[] getBurstingDataSetNames() {
		return burstingDataSetNames;
	}

	public String[] getSharedDataSetNames() {
		return sharedDataSetNames;
	}

	public BurstingRecipientSchema getBurstingRecipientSchema() {
		return recipientSchema;
	}
}
