package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * Converts the record model of a buffer into relation metadata, so row filters of relations can
 * run on the buffer's records.
 */
public class MetaDataTool {

	/** A column per cell of the record model, in cell order. */
	public static JRelationMetaData convert2RelationMetaData(JRecordModel recordModel) {
		return TupleAdapterRecord.metaData(recordModel.getColDescs());
	}
}
