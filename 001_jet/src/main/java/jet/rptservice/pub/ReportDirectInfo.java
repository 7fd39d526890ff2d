package jet.rptservice.pub;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptParameterField;
import jet.report.JetRptRefParameterField;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.util.ReportTools;
import jet.util.TreeIterater;

public class ReportDirectInfo {
    private RptSetDirectInfo reportSetInfo;
    private String rptName;
    private Vector extraChildren;
    ReportDirectInfo(){
    }
    public ReportDirectInfo(RptSetDirectInfo reportSetInfo,String rptName)
	{
        this.reportSetInfo=reportSetInfo;
		this.rptName =rptName;
	}
	public String getRptName()
	{
		return rptName;
	}
    public ReportDirectInfo cloneIt(RptSetDirectInfo rptSetDirectInfo){
        return (ReportDirectInfo)clone(rptSetDirectInfo);
    }
    public Object clone(RptSetDirectInfo rptSetDirectInfo) {
        ReportDirectInfo rdi= new ReportDirectInfo();
        rdi.reportSetInfo=rptSetDirectInfo;
        rdi.rptName=rptName;
        if(this.extraChildren!=null)
           rdi.extraChildren=(Vector)this.extraChildren.clone();
        rdi.elements = (Hashtable) this.elements.clone();
        rdi.mergedSubDcInstNames = (Hashtable) this.mergedSubDcInstNames.clone();
        if(this.rootNode!=null){
             rdi.rootNode=this.rootNode.cloneIt();
        }
        rdi.containerDirectInfos = (Hashtable) this.containerDirectInfos.clone();
        rdi.subRptParams = (Hashtable) this.subRptParams.clone();
        rdi.subRptLinkParams = (Vector) this.subRptLinkParams.clone();
        rdi.subRptReturnValues = (Vector) this.subRptReturnValues.clone();
        rdi.subRptAvlGrp = (Hashtable) this.subRptAvlGrp.clone();
        rdi.paramToSubRpt = (Hashtable) this.paramToSubRpt.clone();
        rdi.subRptImpParmVal = (Hashtable) this.subRptImpParmVal.clone();
        rdi.subRptParmLAuto = (Hashtable) this.subRptParmLAuto.clone();

        rdi.groupParams= (Vector) this.groupParams.clone();

        rdi.browsSortContainer   = (Hashtable) this.browsSortContainer.clone();
        rdi.browseFilter =  (Hashtable) this.browseFilter.clone();
        // re-resolve the cached controls against the new report set's report
        JetRptReport report= rptSetDirectInfo.getReportSet().getReport(rptName);
        //allFilterControls
        if (allFilterControls != null) {
            rdi.allFilterControls = new Vector();
            for (Iterator it = allFilterControls.iterator(); it.hasNext();) {
                JetRptFilterControl rp = (JetRptFilterControl) it.next();
                rdi.allFilterControls.add((JetRptFilterControl) report.nameToObject(rp.getInstName()));
            }
        }
        //allParameterCtrls
        if (allParameterCtrls != null) {
            rdi.allParameterCtrls = new Vector();
            for (Iterator it = allParameterCtrls.iterator(); it.hasNext();) {
                JetRptRefParameterField rp = (JetRptRefParameterField) it.next();
                rdi.allParameterCtrls.add((JetRptRefParameterField) report.
                                          nameToObject(rp.getInstName()));
            }
        }
        //allParameterFields
        if (allParameterFields != null) {
            rdi.allParameterFields = new Vector();
            for (Iterator it = allParameterFields.iterator(); it.hasNext(); ) {
                JetRptParameterField rtf = (JetRptParameterField) it.next();
                rdi.allParameterFields.add( (JetRptParameterField) report.nameToObject(rtf.getInstName()));
            }

        }
        return rdi;
    }

    public void setDCStructureRootNode(DataConatinerStructureNode rootNode){
        this.rootNode=rootNode;
    }

    public DataConatinerStructureNode getDCStructureRootNode(){
        return rootNode;
    }

	public DataConatinerStructureNode addDataContainerStruNode(String parentDCInstName, String dcInstId)
	{
	    if(parentDCInstName==null){
	        rootNode=new DataConatinerStructureNode(dcInstId,null);
            return null;
	    }
	    DataConatinerStructureNode parent = findNode(rootNode, parentDCInstName);
	    if(parent==null)return null;
        DataConatinerStructureNode newnode=new DataConatinerStructureNode(dcInstId,parent);
        parent.addChildren(newnode);
	    return newnode;	
	}

	private DataConatinerStructureNode findNode(DataConatinerStructureNode n, String name){
	    if(n.getDataContainerInstName().equals(name)){
	        return n;
	    }else{
	        return n.findDescendant(name);
	    }
	}
	public String[] getAllDataContainerName(){
	    Vector temp=new Vector();
	    TreeIterator it=new TreeIterator(rootNode, false);
	    while(it.hasNext()){
	        DataConatinerStructureNode n=(DataConatinerStructureNode) it.next();
	        temp.addElement(n.getDataContainerInstName());
	    }
	    return (String[]) temp.toArray(new String[0]);
	}

	public void setContainerDirectInfo(String containerInstName, DataContainerDirectInfo dcdi)
	{
		containerDirectInfos.put(containerInstName, dcdi);
	}
	
	public DataContainerDirectInfo getContainerDirectInfo(String containerInstName)
	{
		return (DataContainerDirectInfo) containerDirectInfos.get(containerInstName);
	}

	public Hashtable getSubRptParams() {
		return subRptParams;
	}

	public Vector getSubRptLinkParams() {
		return subRptLinkParams;
	}

	public Vector getSubRptReturnValues() {
		return subRptReturnValues;
	}

	public Hashtable getSubRptAvlGrp() {
		return subRptAvlGrp;
	}

	public Hashtable getParamToSubRpt() {
		return paramToSubRpt;
	}

	public Hashtable getSubRptImpParmVal() {
		return subRptImpParmVal;
	}

	public Hashtable getSubRptParmLAuto() {
		return subRptParmLAuto;
	}

	public Vector getGroupParams() {
		return groupParams;
	}

	public Hashtable getBrowsSortContainer() {
		return browsSortContainer;
	}

	public Hashtable getBrowseFilter() {
		return browseFilter;
	}

	private DataConatinerStructureNode rootNode=null;

	private Hashtable elements =new Hashtable();
	private Hashtable mergedSubDcInstNames=new Hashtable();
	private Hashtable containerDirectInfos =new Hashtable();//container info
	private Hashtable subRptParams=new Hashtable(); //subreport参数信息
	private Vector subRptLinkParams=new Vector();//子报表input linkage element jetobject
	private Vector subRptReturnValues =new Vector();//子报表output linkage element jetobject
	
	private Hashtable subRptAvlGrp =new Hashtable();
	private Hashtable paramToSubRpt =new Hashtable();//参数对应到子报表对象实例
	private Hashtable subRptImpParmVal =new Hashtable();//子报表引用参数在父报表中导入值
	private Hashtable subRptParmLAuto=new Hashtable();//子报表参数是否自动与父报表对应的字段联动
	
	private Vector groupParams=new Vector(); //分组参数tag信息
	private Hashtable browsSortContainer=new Hashtable();

	private Hashtable browseFilter=new Hashtable();

	
	private class TreeIterator{
		private int position=0;
		private Vector nodes=null;
		TreeIterator(DataConatinerStructureNode rootNode, boolean postOrder){
			nodes=new Vector();
			collectNodes(rootNode, postOrder);
		}
		
		void collectNodes(DataConatinerStructureNode rootNode, boolean postOrder){
			if(rootNode==null)return;
			if(!postOrder)nodes.addElement(rootNode);
			DataConatinerStructureNode[] children = rootNode.getChildren();
			if(children!=null){
				for(int i=0;i<children.length;i++)
					collectNodes(children[i], postOrder);
			}
			if(postOrder)nodes.addElement(rootNode);
		}
		
		boolean hasNext(){
			return position<nodes.size();
		}
		DataConatinerStructureNode next(){
			return (DataConatinerStructureNode) nodes.elementAt(position++);
		}
		void reset(){
			position=0;
		}
		
	}
	public static DataContainerNode getDataContainerNode(JetRptReport report, ReportDirectInfo rdi){
	    DataConatinerStructureNode dcsn_root=rdi.getDCStructureRootNode();
	    DataContainerNode result=new DataContainerNode("\u0007Root_DataContainerNode\u0007");
	    result.createIndexTable();
	    for(int i=0;i<dcsn_root.getChildrenCount();i++)
	    	addNode(result, report, dcsn_root.getChildren()[i], 1);
	    return result;
	}
	private static void addNode(DataContainerNode logicParent, JetRptReport report, DataConatinerStructureNode child, int level){
	    JetObject obj=report.nameToObject(child.getDataContainerInstName());
		if(isBoundDataContainer(obj))
		{
			String dcInstName=child.getDataContainerInstName();
			JetRptDataSet dataSet=(JetRptDataSet)ReportTools.getDataSet((JetRptDataContainer)report.nameToObject(dcInstName));
			DataContainerNode logicld=new DataContainerNode(dcInstName);
			logicld.setDataSet(dataSet);
			logicld.setLevel(level);
			logicParent.addChildren(logicld);

			for(int i=0;i<child.getChildrenCount();i++)
				addNode(logicld, report, child.getChildren()[i], level+1);
		}else
		{
			// not a bound container: merge it into the parent and keep its children on the same level
			logicParent.addMergedSubDcInstName(obj.getInstName());
			for(int i=0;i<child.getChildrenCount();i++)
				addNode(logicParent, report, child.getChildren()[i], level);
		}
	}
	private static boolean isBoundDataContainer(JetObject jetObject)
	{
		if(jetObject instanceof JetRptDataContainer &&
		   ObjectLogicFactory.getDataContainerLogic().isBindDataContainer((JetRptDataContainer)jetObject))
			return true;		
		return false;
	}

    private Hashtable dcToFilterControls=null;
    private List allFilterControls=null;
    private List allParameterCtrls=null;
    private List allParameterFields=null;

    public Hashtable getHtDcToFilterControls() {
        if(dcToFilterControls==null){
            dcToFilterControls=new Hashtable();
            List nameList=getAllFilterControl();
            for (Iterator it=nameList.iterator();it.hasNext();){
                JetRptFilterControl fc= (JetRptFilterControl)it.next();
                List list=(List)ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterAppliedTo(fc,reportSetInfo.getReportSet().getReport(rptName),true);
                Iterator it2=list.iterator();
                while(it2.hasNext()){
                    JetRptDataContainer dc=(JetRptDataContainer)it2.next();
                    String dcName=dc.getInstName();
                    List ll=(List)dcToFilterControls.get(dcName);
                    if(ll==null){
                        ll=new Vector();
                        dcToFilterControls.put(dcName,ll);
                    }
                    ll.add(fc);
                }
            }
        }
        return dcToFilterControls;
    }

    public List getFilterControl(String dcInstName)
    {
        return (List)getHtDcToFilterControls().get(dcInstName);
    }

    private void loadControls(){
        if(allFilterControls!=null && allParameterCtrls!=null && allParameterFields!=null)
                return ;
            allFilterControls=new Vector(0);
            allParameterCtrls=new Vector(0);
            allParameterFields=new Vector(0);
        JetRptReport report=reportSetInfo.getReportSet().getReport(rptName);
        TreeIterater iter=new TreeIterater(report, false);
        JetObject obj;
        while((obj=(JetObject)iter.next()) != null){
            if(obj instanceof JetRptFilterControl)
                this.allFilterControls.add(obj);
            else if(obj instanceof JetRptParameterField)
                this.allParameterFields.add(obj);
            else if(obj instanceof JetRptRefParameterField)
                this.allParameterCtrls.add(obj);
        }
    }
    public List getAllParameterCtrls() {
        loadControls();
        return allParameterCtrls;
    }

    public List getAllParameterFields() {
        loadControls();
        return allParameterFields;
    }

    public List getAllFilterControl(){
        loadControls();
        return allFilterControls;
    }

    public List getAdditionalFieldIntrocudedByFilterControl(JetRptDataContainer dcInstName){
        List controlNames=getFilterControl(dcInstName.getInstName());
        if(controlNames==null){
            return new Vector();
        }
        List listt=new Vector();
        for(Iterator it=controlNames.iterator();it.hasNext();){
            JetRptFilterControl name=(JetRptFilterControl)it.next();
            listt.add(name);
        }
        return OnScreenFilterTool.getColumnNameForOnScreenFilter(listt,dcInstName);
    }

    private JetRptDataContainer findDataContainer(String dcInstName){
        return null;
    }

    public Collection getContainerDirectInfos() {
        return containerDirectInfos.values();
    }


}
