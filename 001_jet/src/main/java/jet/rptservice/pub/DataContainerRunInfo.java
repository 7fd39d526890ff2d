package jet.rptservice.pub;

import jet.dataengine.groupengine.GroupModel;

/**
 * What a run of the structure engine keeps of one data container: its name, its direct and full
 * template infos, the group model its data was grouped with, and the db fields it uses itself.
 */
public class DataContainerRunInfo {

	private String name;
	private Object fullInfo;
	private Object directInfo;
	private GroupModel groupModel;
	private Object dbFieldsSelf;

	public DataContainerRunInfo(String name, Object fullInfo, Object directInfo) {
		this.name = name;
		this.fullInfo = fullInfo;
		this.directInfo = directInfo;
	}

	public String getName() {
		return name;
	}

	public Object getFullInfo() {
		return fullInfo;
	}

	public Object getDirectInfo() {
		return directInfo;
	}

	public GroupModel getGroupModel() {
		return groupModel;
	}

	public void setGroupModel(GroupModel gm) {
		groupModel = gm;
	}

	public Object getDbFields_self() {
		return dbFieldsSelf;
	}

	public void setDbFields_self(Object fields) {
		dbFieldsSelf = fields;
	}
}
