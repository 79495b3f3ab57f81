package app.datagen;

import java.util.Vector;

/**
 * An ordered list of groups; rendering concatenates their patterns in order.
 */
final class GroupSet {
	Vector <StringGroup> groups;
  
  public GroupSet() {
  	groups = new Vector <StringGroup> ();
  }
	
	public final String render() {
		String result = "";
		for (int index = 0; index < this.groups.size(); index++) {
			result = result + this.groups.get(index).pattern();
		}		
		return result;
	}
	
	/**
	 * Run after merging, so that only groups still holding one value print as literals.
	 */
	public final void markConstants() {
		StringGroup grp;
		for (int i = 0; i < this.groups.size(); i++) {
			grp = this.groups.get(i);
			if (grp.values.size() == 1) grp.kind = GroupKind.xCONSTANT;
		}
	}		
	
	/**
	 * Groups are matched by position, so this set must have at least as many groups as sub;
	 * duplicate values are skipped.
	 */
	public final void merge(GroupSet sub) {
		int cnt = sub.groups.size();
		for (int i = 0; i < cnt; i++) {
			StringGroup grp = sub.groups.get(i); 
			int vLen = grp.values.size();
			for (int vx = 0; vx < vLen; vx++) {
				// Does the group already reference a distinct value?
				int vy = 0;
				// Enumerate all existing group values
				String value = grp.values.get(vx);
				while (vy < this.groups.get(i).values.size() && !(this.groups.get(i).values.get(vy).equals(value))) vy++;
				if (vy >= this.groups.get(i).values.size()) 
					// If the value was not found, add to the group
					this.groups.get(i).values.add(value);
			}
		}
	}		

}
