package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jet.dataservice.api.adapter.WGroupModel;
import jet.dataservice.api.adapter.WMetaData;

/**
 * One grouping level of a data container, linked to the outer (prev) and inner (next) levels: the
 * column it groups by (and all group columns of the level), the attributes of its groups, the
 * detail columns, its level, and where its header and footer show details.
 */
public class WGroupModelImpl implements WGroupModel {

	private static final long serialVersionUID = 1L;

	private WMetaData groupMetaData;
	private List groupMetaDatas = new ArrayList();
	private List detailMetaDatas = new ArrayList();
	private Properties attributes = new Properties();
	private WGroupModel next;
	private WGroupModel prev;
	private int groupLevel;
	private boolean existedDetailInfoInHeader;
	private boolean existedDetailInfoInFooter;
	private int groupLowestLevelInHeader = -1;
	private int groupLowestLevelInFooter = -1;

	public WMetaData getGroupMetaData() {
		return groupMetaData;
	}

	public void setGroupMetaData(WMetaData meta) {
		groupMetaData = meta;
	}

	public void setGroupMetaDatas(List l) {
		groupMetaDatas = l;
	}

	public List getDetailMetaDatas() {
		return detailMetaDatas;
	}

	public void setDetailMetaDatas(List l) {
		detailMetaDatas = l;
	}

	public Properties getAttributes() {
		return attributes;
	}

	public void setAttributes(Properties p) {
		attributes = p;
	}

	public WGroupModel getNext() {
		return next;
	}

	public void setNext(WGroupModel m) {
		next = m;
	}

	public void setPrev(WGroupModel m) {
		prev = m;
	}

	public int getGroupLevel() {
		return groupLevel;
	}

	public void setGroupLevel(int i) {
		groupLevel = i;
	}

	public void setExistedDetailInfoInHeader(boolean b) {
		existedDetailInfoInHeader = b;
	}

	public void setExistedDetailInfoInFooter(boolean b) {
		existedDetailInfoInFooter = b;
	}

	public void setGroupLowestLevelInHeader(int i) {
		groupLowestLevelInHeader = i;
	}

	public void setGroupLowestLevelInFooter(int i) {
		groupLowestLevelInFooter = i;
	}
}
