/*
 * Keeps an ordered list of SubRptShareInfo entries with a boolean flag for each, held at the same
 * index in a second list; true marks a real entry and false a pseudo one. unitAmongBands appends
 * every entry of another set as real. uniteInABand flags entries found in both sets as false, and
 * removePseudShareInfos later drops every false entry. Both lists are created together on the
 * first add, so a null list means the set is empty.
 */
package jet.rptservice.engine.infocenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubRptShareInfoSet {
	/**
	 * infos and flags always change together, so flags.get(i) is the flag of infos.get(i).
	 */
	private List infos;
	private List flags;
	
	/**
	 * Compares with equals, so duplicate entries yield several indices; gives an empty list when
	 * nothing is stored yet.
	 */
	private List indexesOf(SubRptShareInfo info){
		List list = new ArrayList();
		if(this.infos==null) return list;
		for(int i=0;i<this.infos.size();i++){
			if(((SubRptShareInfo)this.infos.get(i)).equals(info)){
				list.add(new Integer(i));
			}
		}
		return list;
	}
	
	/**
	 * Creates both lists on first use and appends to both, which keeps their indices aligned.
	 */
	private void add(SubRptShareInfo info,boolean flag){
		if(infos==null){
			infos = new ArrayList();
			this.flags = new ArrayList();
		}
		infos.add(info);
		flags.add(new Boolean(flag));
	}
	
	/**
	 * Removes from both lists so each later entry stays paired with its own flag.
	 */
	private void removeAt(int i){
		if(infos==null) return ;
		this.infos.remove(i);
		this.flags.remove(i);
	}
	
	public SubRptShareInfoSet(SubRptShareInfo info){
		add(info,true);
	}
	
	public SubRptShareInfoSet(){
		 
	}
	public void addSubRptShareInfo(SubRptShareInfo info){
		add(info,true);
	}
	
	public boolean isEmpty(){
		return this.infos==null||this.infos.isEmpty();
	}
	
	public int size(){
		if(this.infos==null) return 0;
		return this.infos.size();
	}
	
	public SubRptShareInfo get(int i){
		if(this.infos==null) throw new ArrayIndexOutOfBoundsException();
		return(SubRptShareInfo)this.infos.get(i);
	}
	
	/**
	 * Unit share info among bands
	 * @param set SubRptShareInfoSet
	 * @return SubRptShareInfoSet
	 */
	public SubRptShareInfoSet unitAmongBands(SubRptShareInfoSet set){ 
		// When this set is empty the argument itself is returned rather than a copy, so the caller
		// may get back the object it passed in.
		if(set==null||set.isEmpty()) return this;
		if(this.isEmpty()&&set.isEmpty()) return this;
		if(this.isEmpty()&&!set.isEmpty()) return set;
		for(int i=0;i<set.size();i++){
			add(set.get(i),true);
		}
		return this;
	}
	
	/**
	 * In the same band, share infos contained in both sets are labelled as pseud ones;
	 * @param set SubRptShareInfoSet
	 * @return SubRptShareInfoSet
	 */
	public SubRptShareInfoSet uniteInABand(SubRptShareInfoSet set){
		if(set==null||set.isEmpty()) return this;
		if(this.isEmpty()&&set.isEmpty()) return this;
		if(this.isEmpty()&&!set.isEmpty()) return set;
		// All indices are collected before anything is appended, so they point only at original
		// entries. Example: this=[A,B], set=[B,C]; B maps to [1] and C to [], giving [A,B,B,C]
		// with flags [t,f,f,t].
		HashMap map = new HashMap();
		for(int i=0;i<set.size();i++){
			SubRptShareInfo info = set.get(i);
			map.put(info,indexesOf(info));
		}
		for(int i=0;i<set.size();i++){
			SubRptShareInfo info = set.get(i);
			List list = (List)map.get(info);
			if(!list.isEmpty()){
				for(int j=0;j<list.size();j++){
					this.flags.set(((Integer)list.get(j)).intValue(),new Boolean(false));
				}
				this.add(info,false);
			} else {
				this.add(info,true); 
			}
		}
		return this;
	}
	
	/**
	 * Remove pseud SubRptShareInfo entries;
	 */
	public void removePseudShareInfos(){
		if(infos==null) return ;
		// The index only moves on when an entry is kept, because a removal shifts the next entry
		// into position i.
		for(int i=0;i<this.flags.size();){
			if(!((Boolean)this.flags.get(i)).booleanValue()){
				removeAt(i);
				continue;
			}
			i++;
		}
	}
	
	public SubRptShareInfo[] getAllSubRptShareInfos(){
		if(this.infos==null) return new SubRptShareInfo[0];
		return(SubRptShareInfo[])this.infos.toArray(new SubRptShareInfo[0]);
	}
}
