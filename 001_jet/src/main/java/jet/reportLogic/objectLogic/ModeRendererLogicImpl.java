package jet.reportLogic.objectLogic;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartShowValueEToAEntry;
import jet.report.gmap.JetRptGMarker;
import jet.report.mode.JetRptMode;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.actions.JetRptEventToActionItem;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.renderer.RptRenderFactory;

/**
 * Keeps each report object's mode, which holds renderers with one of them current, in step with
 * the owning report's mode container and action container. A mode referred to by more than one
 * object is deep-duplicated before any edit, and the editing object is repointed at the copy, so
 * the other referrers keep the original unchanged.
 */
final class ModeRendererLogicImpl implements ModeRendererLogic {
	/**
	 * Used to add and remove child components and to find the IReport that a component belongs to.
	 */
	private BasicComponentLogic basicComponentLogic;
	/**
	 * Used to put actions into, and take them out of, a report's action container; adding an
	 * action hands back the instance the container ends up holding.
	 */
	private EventActionLogic eventActionLogic;

	/**
	 * Both helpers are fetched once from ObjectLogicFactory when this object is built.
	 */
	ModeRendererLogicImpl() {
		basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
		eventActionLogic = ObjectLogicFactory.getEventActionLogic();
	}

	/**
	 * The new mode gets a freshly created renderer of renderType as its child, added through
	 * basicComponentLogic rather than directly.
	 */
	public RptMode createMode(int renderType) {
		JetRptMode rptMode = new JetRptMode();
		rptMode.setEditable();
		basicComponentLogic.add(rptMode, (JetObject) this.createRender(renderType));
		return rptMode;
	}

	/**
	 * RptRenderFactory decides which renderer class stands for renderType; the result is cast to
	 * JetObject, so it must be one.
	 */
	public RptRenderer createRender(int renderType) {
		RptRenderer newRender = RptRenderFactory.createRptRenderer(renderType);
		((JetObject) newRender).setEditable();
		return newRender;
	}

/**
 * add template's mode to mode container,
 * add template's action to IReport's actionContainer
 * @param comp the template
 */
	public boolean addModeToContainer(JetObject comp) {
		// Returns true when at least one collected reference was attached, and false for a null
		// comp, for a comp that has no report, or when no reference was attached.
		if (comp == null)
			return false;
		IReport rpt = basicComponentLogic.getIReportOf(comp);
		if (rpt == null)
			return false;
		// Each reference is handled on its own, so one that is refused does not stop the others
		// from being attached.
		List refCompList = collectModeReferences(comp);
		int count = 0;
		boolean result = false;
		for (Iterator it = refCompList.iterator(); it.hasNext();) {
			JetQualifyReference rCompRef = (JetQualifyReference) it.next();
			result = addModeReference(rpt, rCompRef);
			if (result)
				count++;
		}
		return (count > 0);
	}
	/**
	 * Gathers the reference slots that can point at a mode. A template gives its refMode, and when
	 * getObjectType returns 72 it is cast to JetRptChartPaper and its X and Z axis modes are added
	 * as well. A show-value entry or a map marker gives its single mode property, and any other
	 * object gives an empty list.
	 */
	private List collectModeReferences(JetObject comp) {
		List refCompList = new Vector();

		if (comp instanceof JRObjectTemplate) {
			JRObjectTemplate jrObj = (JRObjectTemplate) comp;
			refCompList.add(jrObj.refMode);
			if (jrObj.getObjectType() == 72) {
				refCompList.add(((JetRptChartPaper) jrObj).axisX.axisMode);
				refCompList.add(((JetRptChartPaper) jrObj).axisZ.axisMode);
			}
		} else if (comp instanceof JetRptChartShowValueEToAEntry) {
			refCompList.add(((JetRptChartShowValueEToAEntry) comp).getShowValueModeProperty());
		} else if (comp instanceof JetRptGMarker) {
			refCompList.add(((JetRptGMarker) comp).getModeProperty());
		}
		return refCompList;
	}

	/**
	 * Attaches the referenced mode to rpt's mode container, reusing an equal mode if one is
	 * already there, then registers its renderers' actions. Returns false when the reference is
	 * empty, when rpt has no mode container, or when the mode already belongs to rpt.
	 */
	private boolean addModeReference(IReport rpt, JetQualifyReference rCompRef) {
		if (rCompRef.getObject() == null)
			return false;
		JetRptModeContainer modeContainer = rpt.getModeContainer();
		JetRptActionContainer actionContainer = rpt.getActionContainer();
		if (modeContainer == null)
			return false;
		JetRptMode refMode = (JetRptMode) rCompRef.getObject();		
		// A mode that already sits in another report is cloned, and the reference now points at
		// the clone, so the original stays with its own report.
		if (refMode.getParent() != null) {
			IReport thisReport = basicComponentLogic.getIReportOf(refMode);
			if (rpt == thisReport) {
				return false;
			} else {
				refMode = (JetRptMode) refMode.cloneThis();
				rCompRef.setObject(refMode);
			}
		}
		JetRptMode newMode, oldMode = null;
		// reuse an equal mode already in the container and change the reference
		Vector modeList = modeContainer.getChildren();
		int size = modeList.size();
		// The first mode that is equalAs refMode wins, and the scan stops there.
		for (int i = 0; i < size; i++) {
			newMode = (JetRptMode) modeList.get(i);
			if (newMode.equalAs(refMode)){
				oldMode = newMode;
				break;
			}
		}
		// With no equal mode found, refMode itself joins the container; otherwise the reference is
		// redirected to the existing mode and refMode is detached.
		if (oldMode == null) {
			basicComponentLogic.add(modeContainer, refMode);
		} else {
			rCompRef.setObject(oldMode);				
			basicComponentLogic.remove(refMode);
		}
		//add all action in refMode to IReport
		Vector renderList = refMode.getChildren();
		size = renderList.size();
		for (int i = 0; i < size; i++) {
			// Each renderer's event items get pointed at the container's shared instance of their
			// action.
			RptRenderer currentRenderer = (RptRenderer) renderList.get(i);
			addActionToActionContainer(currentRenderer, actionContainer);
		}
		return true;
	}
	
	// 把currentRenderer中的每个event使用的action加进actionContainer中，如果有重复的action，那么只是改变引用
	private void addActionToActionContainer(RptRenderer currentRenderer, JetRptActionContainer container) {
		Vector eventToActionList = currentRenderer.getSupportEvents();
		// A null support-event list counts as empty, so a renderer without events adds nothing.
		int number = eventToActionList == null ? 0 : eventToActionList.size();
		for(int j = 0; j < number; j++){
			RptEventToActionItem item = (RptEventToActionItem) eventToActionList.get(j);
			RptAction newAction = item.getRefAction();
			/* 把这个action添加到actionContainer中，如果已有这个action则返回已有
			*  actionContainer中的这个action
			*/
			RptAction action = this.eventActionLogic.addActionToActionContainer(container, newAction);
			// Rebinding the item makes it refer to the instance held by the container, which may
			// be an equal action already there rather than its own.
			item.setRefAction(action);
		}
	}
	
	/**
	 * Tears down every mode comp refers to. A mode with a referrer count other than one is first
	 * deep-duplicated and comp's reference repointed, so only comp's private copy is released and
	 * removed. For example, a mode shared by three objects stays with the other two. Returns true
	 * if any non-null mode was handled.
	 */
	public boolean removeMode(JetObject comp) {
		List refCompList = collectModeReferences(comp);
		int count = 0;
		for (Iterator it = refCompList.iterator(); it.hasNext();) {
			JetQualifyReference rCompRef = (JetQualifyReference) it.next();
			JetRptMode mode = (JetRptMode) rCompRef.getObject();
			if(mode == null)
				continue;
			if(mode.getRefObjects().size() != 1){
				mode = (JetRptMode) mode.deepDup();
				rCompRef.setObject(mode);
			}
			Vector tempPropertyList = mode.getChildren();
			for (int i = 0; i < tempPropertyList.size(); i++) {
				RptRenderer currentRender = (RptRenderer) tempPropertyList.get(i);
				//remove all action in currentRenderer from IReport
				releaseRendererActions(mode, currentRender);
			}
			basicComponentLogic.remove(mode);			
			count++;
		}
		return (count > 0) ;
	}

	/**
	 * Removes the mode only when exactly one object refers to it; a shared mode is left in place
	 * and false is returned.
	 */
	public boolean removeMode(RptMode mode) {
		JetRptMode jetMode = (JetRptMode) mode;
		if(jetMode.getRefObjects().size() == 1){
			Vector tempPropertyList = jetMode.getChildren();
			for (int i = 0; i < tempPropertyList.size(); i++) {
				RptRenderer currentRender = (RptRenderer) tempPropertyList.get(i);
				//remove all action in currentRenderer from IReport
				releaseRendererActions(mode, currentRender);
			}
			basicComponentLogic.remove((JetObject)mode);
			return true;
		}
		return false;
	}

	/**
	 * Sets the display name on comp's mode and returns that mode, or returns null when comp is not
	 * a template or has no mode. No duplication is done here, so the name is set on the mode
	 * object itself, whoever else refers to it.
	 */
	public RptMode renameModeDispName(JetObject comp,String dispName) {
		if (comp instanceof JRObjectTemplate) {
			JetRptMode mode = ((JRObjectTemplate) comp).getJetRptMode();
			if (mode == null)
				return null;
			mode.setDispName(dispName);
			return mode;
		} else {
			return null;
		}
	}
	
	/**
	 * Makes the renderer of renderType current for comp's mode and returns it, or returns null
	 * when comp is not a template or has no mode. Before any change, a non-parameter JetRptField
	 * asking for type 8 or 9, or a JetRptMultiValueContainer asking for any type other than 8 or
	 * 9, just gets the current renderer back.
	 */
	public RptRenderer changeRenderer(JetObject comp, int renderType) {
		if (comp instanceof JRObjectTemplate) {
			JetRptMode m = ((JRObjectTemplate) comp).getJetRptMode();
			if (m == null)
				return null;
			if (comp instanceof JetRptField) {
				if (comp instanceof JetRptParameterField) {
				}else{
					if (renderType == 8) {
						return m.getCurrentRender();
					} else if (renderType == 9) {
						return m.getCurrentRender();					
					} 
				}		
			}else if (comp instanceof JetRptMultiValueContainer) {
				if(renderType != 8 && renderType != 9 )
					return m.getCurrentRender();
				
			}
			RptRenderer grender = m.getCurrentRender();
			// When the requested type is already current, nothing changes and comp's properties
			// are not refreshed.
			if (grender.getRenderType() == renderType){
				return grender;
			}
			// A sole referrer switches in place. Otherwise a deep copy is added under the same
			// parent as the original and comp is repointed at it before switching.
			if(m.getRefObjects().size() == 1){
				RptRenderer newRender = switchRenderer(m, renderType);
				// Copies the new renderType and the renderer's properties onto comp.
				hookOfComponentWithRender(comp);
				return newRender;
			}else{
				JetRptMode newMode = (JetRptMode)m.deepDup();
				((JRObjectTemplate)comp).refMode.setObject(newMode);
				basicComponentLogic.add(m.getParent(), newMode);
				RptRenderer newRender = switchRenderer(newMode, renderType);
				hookOfComponentWithRender(comp);
				return newRender;
			}
		} 
		return null;
	}

	// makes the renderer of the given type current, creating it if the mode has none
	private RptRenderer switchRenderer(RptMode mode, int renderType) {
		// A negative position means the mode has no renderer of this type yet.
		int index = mode.getRenderPositionByType(renderType);
		RptRenderer newRender;
		if(index < 0){
			// The count taken before the add is used as the new renderer's position. For example,
			// a mode holding two renderers gives the new one position 2.
			index = mode.getRenderCount();
			newRender = RptRenderFactory.createRptRenderer(renderType);
			basicComponentLogic.add((JetContainable)mode, (JetObject)newRender);
		}
		mode.setCurrentRendererAt(index);
		return mode.getCurrentRender();
	}
	
	/**
	 * Removes the renderer of renderType from comp's mode. It uses the same copy-on-write step as
	 * the other edits, so a shared mode is duplicated, added under the original's parent and
	 * repointed first.
	 */
	public boolean removeRenderer(JetObject comp, int renderType) {
		if (comp instanceof JRObjectTemplate) {
			JetRptMode m = ((JRObjectTemplate) comp).getJetRptMode();
			if (m == null)
				return false;
			if(m.getRefObjects().size() == 1){			
				boolean result = removeRendererByType(m, renderType);
				return result;
			}else{
				JetRptMode newMode = (JetRptMode)m.deepDup();
				((JRObjectTemplate)comp).refMode.setObject(newMode);
				basicComponentLogic.add(m.getParent(), newMode);
				boolean result = removeRendererByType(newMode, renderType);	
				return result;
			}
		} else {
			return false;
		}

	}
	private boolean removeRendererByType(RptMode m, int renderType){
		// The renderer at position 0 and a missing type (-1) are both refused, so the first
		// renderer of a mode is never removed here.
		int index = m.getRenderPositionByType(renderType);
		if(index == 0){
			return false;
		}else if(index == -1){
			return false;
		}
		int currentIndex = m.getCurrentRenderIndex();		
		int result = 0;
		// The new current index shifts down when a renderer before it is removed, stays when one
		// after it is removed, and falls back to 0 when the current one itself is removed.
		// Example: with renderers 0 to 3 and current 2, removing 1 gives 1, removing 3 gives 2,
		// and removing 2 gives 0.
		if(index < currentIndex){
			result = currentIndex - 1;
		}else if(index > currentIndex){
			result = currentIndex;
		}
		//remove all action in the renderer from IReport
		RptRenderer renderer = m.getRenderByType(renderType);
		// The renderer is looked up by type a second time, and a null result ends the call before
		// anything is removed.
		if(renderer == null){
			return false;
		}
		if(removeRendererFromMode(m, renderer)){
			m.setCurrentRendererAt(result);
			return true;
		}
		return false;
	}
	
	/**
	 * For each event item, gives the item a clone of its action and removes the original from the
	 * report's action container. The container stays null when the mode is not in a report, and it
	 * is passed on as null. The method always returns true.
	 */
	private boolean releaseRendererActions(RptMode mode, RptRenderer currentRender){
		IReport rpt =basicComponentLogic.getIReportOf((JetRptObject)mode);
		JetRptActionContainer container = null;
		if(rpt != null) container = rpt.getActionContainer();
		Vector eventActionList = currentRender.getSupportEvents();
		int size = eventActionList.size();
		for(int i = 0; i < size; i++){
			RptEventToActionItem item = (RptEventToActionItem) eventActionList.get(i);
			RptAction action = item.getRefAction();		
			item.setRefAction(action.cloneThis());
			//remove all action in currentRenderer from IReport
			eventActionLogic.removeActionFromActionContainer(container, action);
			
		}
		return true;
	}
	
	/**
	 * Releases the renderer's actions the same way releaseRendererActions does, then detaches the
	 * renderer from the mode; it always returns true.
	 */
	private boolean removeRendererFromMode(RptMode mode, RptRenderer currentRder){
		IReport rpt =basicComponentLogic.getIReportOf((JetRptObject)mode);
		JetRptActionContainer container = null;
		if(rpt != null) container = rpt.getActionContainer();
		Vector eventActionList = currentRder.getSupportEvents();
		int size = eventActionList.size();
		for(int i = 0; i < size; i++){
			RptEventToActionItem item = (RptEventToActionItem) eventActionList.get(i);
			RptAction action = item.getRefAction();		
			item.setRefAction(action.cloneThis());
			//remove all action in currentRenderer from IReport
			eventActionLogic.removeActionFromActionContainer(container, action);
		}
		basicComponentLogic.remove((JetObject)currentRder);
		return true;
	}
	
	/**
	 * Returns the current renderer's property table, or a new empty table when comp is not a
	 * template or has no mode.
	 */
	public Hashtable getRenderProperties(JetObject comp) {
		if (comp instanceof JRObjectTemplate) {
			JetRptMode mr = ((JRObjectTemplate) comp).getJetRptMode();
			if (mr == null)
				return new Hashtable();
			RptRenderer render = mr.getCurrentRender();

			return render.getRenderProperties();
		}
		return new Hashtable();

	}

	public boolean setRenderProperty(JetObject comp, String propertyName, Object newValue, boolean finished) {
		// Delegates with a repairFlag of 0.
		return this.setRenderProperty(comp, propertyName, newValue, finished, 0);
	}
	/**
	 * Duplicates a shared mode first, then returns the renderer's own result for setting the
	 * property. It returns false only when comp is not a template or has no mode.
	 */
	public boolean setRenderProperty(JetObject comp, String propertyName, Object newValue, boolean finished, int repairFlag) {
		boolean b = false;
		if (comp instanceof JRObjectTemplate) {
			JetRptMode mm = ((JRObjectTemplate) comp).getJetRptMode();
			RptRenderer render = null;
			if (mm != null) {
				if(mm.getRefObjects().size() == 1){
					render = mm.getCurrentRender();
				}else{
					JetRptMode newMode = (JetRptMode)mm.deepDup();
					((JRObjectTemplate)comp).refMode.setObject(newMode);
					basicComponentLogic.add(mm.getParent(), newMode);
					render = newMode.getCurrentRender();
				}	
				return render.setRenderValueByProperty(propertyName, newValue, finished, repairFlag);
			}
		}
		return b;
	}

	/**
	 * Adds an event-to-action item to comp's current renderer, or replaces a matching one. The
	 * event type is checked on the current renderer before any duplication, so a rejected event
	 * leaves a shared mode unchanged.
	 */
	public boolean addEventActionToCurrentRenderer(JetObject comp, int eventId, int[] param, RptAction action) {
		if (comp instanceof JRObjectTemplate) {
			JetRptMode m = ((JRObjectTemplate) comp).getJetRptMode();
			if (m == null)
				return false;
			RptRenderer renderer = null;
			if(m.getCurrentRender().isSupportEventType(eventId)){
				JetRptMode newMode = null;
				if(m.getRefObjects().size() == 1){
					renderer = m.getCurrentRender();
				}else{
					newMode = (JetRptMode)m.deepDup();
					((JRObjectTemplate)comp).refMode.setObject(newMode);
					basicComponentLogic.add(m.getParent(), newMode);
					renderer = newMode.getCurrentRender();
				}
				// The lookup matches on event, param and action. A match is replaced by the new
				// item (remove, then add); without a match the new item is simply added.
				RptEventToActionItem item = renderer.getEventToActionItemFromTable(eventId, param, action);
				RptEventToActionItem newItem = createEventToActionItem(eventId, param, action);				
				if(item == null){//没有相应的action
					return addEventActionToRenderer(renderer, newItem);
				}else{
					boolean result = resetEventActionOfRender(renderer, item, newItem);				
					return result;
				}
			}else{
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * When the renderer is in a report, the item's action is swapped for the container's instance
	 * before the item is added. The item is added in every case, and true is always returned.
	 */
	public boolean addEventActionToRenderer(RptRenderer renderer, RptEventToActionItem item){
		IReport rpt =basicComponentLogic.getIReportOf((JetRptObject)renderer);
		if(rpt != null){
			JetRptActionContainer container = rpt.getActionContainer();
			RptAction action = item.getRefAction();
			if(action != null){
				RptAction oldAction = eventActionLogic.addActionToActionContainer(container, action);
				item.setRefAction(oldAction);
			}
		}
		basicComponentLogic.add((JetContainable)renderer, (JetObject)item);
		return true;
	}	
	
	/**
	 * No event-type check is made here, and a shared mode is duplicated even when no matching item
	 * exists; a null lookup result then removes nothing.
	 */
	public boolean removeEventActionFromCurrentRenderer(JetObject comp, int eventId, int[] param, RptAction action) {
		if (comp instanceof JRObjectTemplate) {
			JetRptMode m = ((JRObjectTemplate) comp).getJetRptMode();
			if (m == null)
				return false;
			RptRenderer renderer = null;
				JetRptMode newMode = null;
				if(m.getRefObjects().size() == 1){
					renderer = m.getCurrentRender();
				}else{
					newMode = (JetRptMode)m.deepDup();
					basicComponentLogic.add(m.getParent(), newMode);
					((JRObjectTemplate)comp).refMode.setObject(newMode);
					renderer = newMode.getCurrentRender();
				}
				RptEventToActionItem item = renderer.getEventToActionItemFromTable(eventId, param, action);
				boolean result = removeEventActionFormRenderer(renderer, item);
				return result;
		} else {
			return false;
		}

	}

	/**
	 * Before the original action leaves the container, the item is given a clone of it, so the
	 * removed item still carries a usable action. The method returns true even for a null item.
	 */
	public boolean removeEventActionFormRenderer(RptRenderer renderer, RptEventToActionItem item){
		if(item != null){//有相应的action
			IReport rpt = this.basicComponentLogic.getIReportOf((JetRptObject)renderer);
			JetRptActionContainer con = null;
			if(rpt != null){
				con = rpt.getActionContainer();
			}	
			//从actionContainer中删除已有的相应action
			RptAction action = item.getRefAction();
			if(action != null){
				item.setRefAction(action.cloneThis());
				this.eventActionLogic.removeActionFromActionContainer(con, action);
			}
			basicComponentLogic.remove((JetObject)item);
		}
		return true;
	}
	
	/**
	 * Returns the removed items, or null when comp is not a template or has no mode; a shared mode
	 * is duplicated first.
	 */
	public Vector removeAllEventActionInCurrentRenderer(JetObject comp) {
		if (comp instanceof JRObjectTemplate) {
			JetRptMode m = ((JRObjectTemplate) comp).getJetRptMode();
			if (m == null)
				return null;
			RptRenderer renderer = null;
				JetRptMode newMode = null;
				if(m.getRefObjects().size() == 1){
					renderer = m.getCurrentRender();
				}else{
					newMode = (JetRptMode)m.deepDup();
					((JRObjectTemplate)comp).refMode.setObject(newMode);
					basicComponentLogic.add(m.getParent(), newMode);
					renderer = newMode.getCurrentRender();
				}
				return removeAllEventActionInRenderer(renderer);
		} else {
			return null;
		}

	}
	public Vector removeAllEventActionInRenderer(RptRenderer renderer) {
		// Iterates over a copy, so removing items from the renderer cannot disturb the walk.
		Vector eventToActionlist = new Vector(renderer.getSupportEvents());
		Vector removedList = new Vector();
		while(!eventToActionlist.isEmpty()){
			RptEventToActionItem item = (RptEventToActionItem) eventToActionlist.remove(0);
			boolean result = this.removeEventActionFormRenderer(renderer, item);
			if(result){
				removedList.add(item);
			}
		}
		return removedList;
	}

	/**
	 * Returns the items handled by addEventActionListToRender, or null for a non-template or a
	 * template without a mode.
	 */
	public Vector addEventActionListToCurrentRender(JetObject comp, Vector newEventActionList, boolean hasProperty) {
		if (!(comp instanceof JRObjectTemplate))
			return null;
		JetRptMode m = ((JRObjectTemplate) comp).getJetRptMode();
		if (m == null)
			return null;
		RptRenderer renderer = null;
		JetRptMode newMode = null;
		if(m.getRefObjects().size() == 1){
			renderer = m.getCurrentRender();
		}else{
			newMode = (JetRptMode)m.deepDup();
			((JRObjectTemplate)comp).refMode.setObject(newMode);
			basicComponentLogic.add(m.getParent(), newMode);
			renderer = newMode.getCurrentRender();
		}
		return addEventActionListToRender(renderer, newEventActionList, hasProperty);		
	}

	/**
	 * With hasProperty, each new item replaces the existing item matching its event, condition and
	 * action, or is added when there is none, and only the ones reported as done are returned.
	 * Without it, each item is appended and every item is returned. A null list gives an empty
	 * result.
	 */
	public Vector addEventActionListToRender(RptRenderer renderer, Vector newEventActionList, boolean hasProperty) {
		if(hasProperty){
			Vector result = new Vector();
			int size = (newEventActionList == null)?0 : newEventActionList.size();
			for(int j = 0; j < size; j++){
				RptEventToActionItem newEventAction = (RptEventToActionItem) newEventActionList.get(j);
				RptEventToActionItem item = renderer.getEventToActionItemFromTable(newEventAction.getEventType(), newEventAction.getCondition(), newEventAction.getRefAction());
				boolean b = resetEventActionOfRender(renderer, item, newEventAction);
				if(b){
					result.add(newEventAction);
				}
			}
			return result;
		}else{
			Vector result = new Vector();
			int size = (newEventActionList == null)?0 : newEventActionList.size();
			for(int k = 0; k < size; k++){
				RptEventToActionItem newEventAction = (RptEventToActionItem) newEventActionList.get(k);					
				boolean b = this.addEventActionToRenderer(renderer, newEventAction);
				if(b){
				}
				result.add(newEventAction);
			}
			return result;
		}		
	}

	/**
	 * Replaces the current renderer's event items with newEventActionList, after the same
	 * copy-on-write step for shared modes.
	 */
	public void resetEventActionListOfCurrentRender(JetObject comp, Vector newEventActionList) {
		if (!(comp instanceof JRObjectTemplate))
			return;
		JetRptMode m = ((JRObjectTemplate) comp).getJetRptMode();
		if (m == null)
			return;
		RptRenderer renderer = null;
		JetRptMode newMode = null;
		if(m.getRefObjects().size() == 1){
			renderer = m.getCurrentRender();
		}else{
			newMode = (JetRptMode)m.deepDup();
			((JRObjectTemplate)comp).refMode.setObject(newMode);
			basicComponentLogic.add(m.getParent(), newMode);
			renderer = newMode.getCurrentRender();
		}
		resetEventActionListOfRender(renderer, newEventActionList);
	}

	public void resetEventActionListOfRender(RptRenderer renderer, Vector newEventActionList) {
		int newSize = newEventActionList == null? 0:newEventActionList.size();
		Vector oldEventActionList = new Vector(renderer.getSupportEvents());
		int oldSize  = oldEventActionList.size();
		// The smaller of the two sizes is how many old and new items are paired by position.
		int result = newSize > oldSize ? oldSize:newSize;
		for(int i = 0; i < result; i++){
			RptEventToActionItem newItem = (RptEventToActionItem) newEventActionList.get(i);
			RptEventToActionItem oldItem = (RptEventToActionItem) oldEventActionList.get(i);
			resetEventActionOfRender(renderer, oldItem, newItem);
		}
		if(result == newSize){
			// the old items are read from a copy, so each remaining one is removed in turn
			int i = result;
			// Example: 5 old and 2 new items; the first 2 are replaced pairwise, then the items at
			// 2, 3 and 4 are removed. A null new list removes all old items.
			for(; i < oldSize; i++){
				RptEventToActionItem oldItem = (RptEventToActionItem) oldEventActionList.get(i);
				// These surplus old items are removed directly through basicComponentLogic,
				// without the action release that removeEventActionFormRenderer performs.
				this.basicComponentLogic.remove((JetObject)oldItem);
			}
		}else{
			// With more new items than old, the extra ones are appended. For example, with 2 old
			// and 4 new, pairs 0 and 1 are replaced and new items 2 and 3 are added.
			for(int i = result; i < newSize; i++){
				RptEventToActionItem newItem = (RptEventToActionItem) newEventActionList.get(i);
				this.addEventActionToRenderer(renderer, newItem);
			}			
		}
	}
	
	
	/**
	 * Replaces the item that matches eventId, param and oldAction with one using newAction, or
	 * adds the new one when nothing matches. Returns false for a null newAction, for a missing
	 * mode or for an unsupported event type.
	 */
	public boolean resetEventActionOfCurrentRender(JetObject comp, int eventId, int[] param, RptAction oldAction, RptAction newAction) {
		if (comp instanceof JRObjectTemplate) {
			JetRptMode m = ((JRObjectTemplate) comp).getJetRptMode();
			if (m == null || newAction == null){
				return false;
			}
			RptRenderer renderer = null;
			if(m.getCurrentRender().isSupportEventType(eventId)){
				JetRptMode newMode = null;
				if(m.getRefObjects().size() == 1){
					renderer = m.getCurrentRender();
				}else{
					newMode = (JetRptMode)m.deepDup();
					((JRObjectTemplate)comp).refMode.setObject(newMode);
					basicComponentLogic.add(m.getParent(), newMode);
					renderer = newMode.getCurrentRender();
				}
				RptEventToActionItem item = renderer.getEventToActionItemFromTable(eventId, param, oldAction);
				RptEventToActionItem newItem = createEventToActionItem(eventId, param, newAction);		
				boolean b = resetEventActionOfRender(renderer, item, newItem);
				return b;					
			}else{
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Because both removeEventActionFormRenderer and addEventActionToRenderer return true, this
	 * returns true on every path it reaches.
	 */
	public boolean resetEventActionOfRender(RptRenderer renderer, RptEventToActionItem item, RptEventToActionItem newItem) {
		if(item == null){
			return this.addEventActionToRenderer(renderer, newItem);
		}else{
			boolean b = removeEventActionFormRenderer(renderer, item);//remove时要clone item原有action
			if(b){
				return addEventActionToRenderer(renderer, newItem);
			}
		}
		return false;
	}
	//创建的eventAction使用的action是传入的action(没有复制)
	protected RptEventToActionItem createEventToActionItem(int eventId, int[] param, RptAction action) {
		// The new item is marked editable before it is returned.
		JetRptEventToActionItem cea = new JetRptEventToActionItem(eventId, param, action);
		((JetObject)cea).setEditable();
		return cea;
	}

	/**
	 * Removes modes that no object refers to. Folds each later mode that is equalAs an earlier one
	 * into the earlier one, repointing its referrers there. flag marks modes already handled so
	 * they are skipped by both loops.
	 */
	public void regroupModeContainer(JetRptModeContainer mc) {
		if(mc == null){
			return;
		}
		Vector children = mc.getChildren();
		int size = children.size();
		if(size == 0){
			return;
		}
		boolean[] flag = new boolean[size];
		for(int i = 0; i < size; i++){
			flag[i] = false;
		}
		Vector needDeleteMode = new Vector();
		for(int i = 0; i < size; i++){
			if(flag[i] == true){
				continue;
			}
			JetRptMode mode = (JetRptMode) children.get(i);
			// modes not referenced by any object are removed
			if(mode.getRefObjects() == null || mode.getRefObjects().size() == 0){
				needDeleteMode.add(mode);
				flag[i] = true;
				continue;
			}
			for(int j = i+1; j < size; j++){
				if(flag[j] == true){
					continue;
				}
				JetRptMode anotherMode = (JetRptMode) children.get(j);
				if(anotherMode.equalAs(mode)){
					Vector list = anotherMode.getRefObjects();
					int refSize = list == null? 0 : list.size();
					for(int k = 0; k < refSize; k++){
						// Each referrer found on the duplicate is repointed at the mode that is
						// kept.
						JRObjectTemplate jrot = (JRObjectTemplate) list.get(0);
						jrot.refMode.setObject(mode);						
					}
					needDeleteMode.add(anotherMode);
					flag[j] = true;
				}
			}
		}
		int size2 = needDeleteMode.size();
		// Removal waits until the scan ends, so the positions in children used above stay valid
		// during the scan.
		for(int i = 0; i < size2; i++){
			JetRptMode mode = (JetRptMode) needDeleteMode.get(i);
			basicComponentLogic.remove(mode);
		}
	}
	
	/**
	 * Returns null when comp is not a template or has no mode.
	 */
	public RptRenderer getComponentCurrentRenderer(JetObject comp){
		RptRenderer render = null;
		if (comp instanceof JRObjectTemplate) {
			JetRptMode m = ((JRObjectTemplate) comp).getJetRptMode();
			if (m != null) {
				render = m.getCurrentRender();
			} 
		}
		return render;
	}
	
	/**
	 * Copies the current renderer's type and properties onto comp; nothing happens when there is
	 * no mode or renderer.
	 */
	public void hookOfComponentWithRender(JetObject comp){
		if (comp instanceof JRObjectTemplate) {
			JetRptMode m = ((JRObjectTemplate) comp).getJetRptMode();
			if (m != null) {
					RptRenderer render = m.getCurrentRender();
					if(render != null){
						if(comp instanceof JetRptField){
						} 
						addRenderProperties(comp, render);
					}
			} 
		}		
	}
	
	private void addRenderProperties(JetObject comp, RptRenderer render){
		// renderType is stored as a JetNumber property first, then each renderer property is
		// added, in the order a Hashtable enumeration happens to give.
		comp.addProperty(new JetNumber(null, "renderType", render.getRenderType()));
		Hashtable dt = render.getRenderProperties();
		for(Enumeration en = dt.keys(); en.hasMoreElements(); ){
			Object key = en.nextElement();
			JetProperty property = (JetProperty)dt.get(key);
			comp.addProperty(property);
		}
	}
}
