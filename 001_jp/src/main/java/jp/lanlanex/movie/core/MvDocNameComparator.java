/*
 * Orders documents by name with String.compareTo, which is case-sensitive; MvProject.sortDocs uses
 * it.
 */
package jp.lanlanex.movie.core;

import java.util.Comparator;

class MvDocNameComparator implements Comparator
{
	final MvProject project;
	
	MvDocNameComparator(MvProject project)
	{
		this.project = project;
	}
	
	public int compareNames(MvDoc a, MvDoc b)
	{
		return a.getName().compareTo(b.getName());
	}
	
	@Override
	public int compare(Object a, Object b)
	{
			return compareNames((MvDoc) a, (MvDoc) b);
	}
}
