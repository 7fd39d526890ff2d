package jet.rptservice.engine.accessor.cube;

/**
 * The cube a data set's crosstabs and charts summarize: the names of its dimensions and measures.
 */
public class CubeModel {
	private String[] dimensions;
	private String[] measures;

	public CubeModel(String[] dimensions, String[] measures) {
		this.dimensions = dimensions;
		this.measures = measures;
	}

	public String[] getDimensions() {
		return dimensions;
	}
}
