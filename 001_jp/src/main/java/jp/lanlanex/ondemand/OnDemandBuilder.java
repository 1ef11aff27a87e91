/*
 * Resolves a set of required ids by running registered Buildable creators in dependency order.
 * Creators are stored under each id they provide, and ids are requested with require. build then
 * repeatedly queues the creators of required ids, runs those whose needs are all built, registers
 * their results, and requires any missing needs so their creators are queued on the next pass. It
 * stops when a pass changes nothing and reports whether every required id was built or skipped.
 */
package jp.lanlanex.ondemand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import a.CoreStrings;
import jp.lanlanex.util.ListUtil;
import jp.lanlanex.util.ModelUtil;
import jp.lanlanex.util.PerfTimer;

public class OnDemandBuilder {
	private static boolean debug = false;

	public static boolean printErrors = false;

	boolean timing = false;

	/**
	 * Shared by all instances: once one build has printed the failure report, later failing builds
	 * in the same process return false silently.
	 */
	static boolean errorReported = true;

	ArrayList/*<Object>*/ requiredIds = new ArrayList();

	HashMap/*<Object, Identified>*/ built = new HashMap();

	HashMap/*<Object, Buildable>*/ creators = new HashMap();

	ArrayList/*<Buildable>*/ waiting = new ArrayList();

	/**
	 * A free-form key/value store that creators can reach through the builder passed to create.
	 */
	HashMap/*<Object, Object>*/ values = new HashMap();

	ArrayList/*<Object>*/ skipped = new ArrayList();

	static {
		if(debug) System.out.println(" < DEBUG : jp.lanlanex.face.partsDef.dict.OnDemandBuilder > ");
	}

	public void requireAll(Object[] ids) {
		for(int i = 0; i < ids.length; i++)
			require(ids[i]);
	}

	/**
	 * Each id is kept once, in request order, so requiring an id already listed has no effect.
	 */
	public void require(Object id) {
		if(!requiredIds.contains(id))
			requiredIds.add(id);
	}

	/**
	 * Returns the list itself, not a copy, so changes made by the caller affect the next build.
	 */
	public ArrayList getRequired() {
		return requiredIds;
	}

	public Object getValue(Object key) {
		return values.get(key);
	}

	public void putValue(Object key, Object value) {
		values.put(key, value);
	}

	public boolean build() {
		try {
			if(timing) PerfTimer.start("on demand build time");
			boolean result = buildAll();
			if(timing) PerfTimer.printElapsed("on demand build time");
			return result;
		} catch(BuildException e) {
			e.printStackTrace();
			return false;
		}
	}

	// called by build()
	private boolean buildAll() throws BuildException {
		boolean updated = false;
		int loop = 0;

		if(debug) {
			System.out.println("===========================================");
			System.out.print(CoreStrings.lookup("CORE-0059"));
			for(Iterator it = requiredIds.iterator(); it.hasNext();) {
				Object id = it.next();
				System.out.print("  " + id);
			}
			System.out.println("");

			System.out.println(CoreStrings.lookup("CORE-0060"));
			for(Iterator it = creators.values().iterator(); it.hasNext();) {
				Buildable creator = (Buildable) it.next();
				System.out.println("  "
						+ ModelUtil.join(creator.getProvides(), " , ") + CoreStrings.lookup("CORE-0061")
						+ ModelUtil.join(creator.getNeeds(), " , "));
			}
			System.out.println("");
			System.out.println("===========================================");
		}

		do {
			updated = false;

			if(debug) {
				System.out.println("======= LOOP " + (loop++) + " =======");
				System.out.print("need id : ");
				for(Iterator it = requiredIds.iterator(); it.hasNext();) {
					Object id = it.next();
					System.out.print("  " + id);
				}
				System.out.println("\n\nwaiting creator : ");
				for(Iterator it = waiting.iterator(); it.hasNext();) {
					Buildable creator = (Buildable) it.next();
					System.out.println("  "
							+ ModelUtil.join(creator.getProvides(), " , ") + CoreStrings.lookup("CORE-0062")
							+ ModelUtil.join(creator.getNeeds(), " , "));
				}
				System.out.print("\ncreated data id : ");
				for(Iterator it = built.keySet().iterator(); it.hasNext();) {
					Object id = it.next();
					System.out.print("  " + id);
				}
				System.out.println("\n");
			}

			// make waiting table to solve identifiers
			for(Iterator it = requiredIds.iterator(); it.hasNext();) {
				Object id = it.next();
				// A creator serving several required ids is queued only once, because of the
				// contains check. An id with no creator stays required and makes build return
				// false unless it gets built some other way.
				Buildable creator = (Buildable) creators.get(id);
				if(creator == null) continue;
				if(!waiting.contains(creator)) {
					waiting.add(creator);
					updated = true;
				}
			}

			// build data in waiting table if possible
			for(Iterator it = waiting.iterator(); it.hasNext();) {
				Buildable creator = (Buildable) it.next();
				Object[] needs = creator.getNeeds();
				boolean ready = true;
				// check whether building data is possible
				for(int j = 0; j < needs.length; ++j) {
					if(built.get(needs[j]) == null) {
						ready = false;
						// Adding to requiredIds here does not disturb the iterator, because
						// waiting is a different list. The creator stays queued and is retried on
						// a later pass.
						require(needs[j]);
					}
				}
				// build and register data, then remove from table
				if(ready) {
					try {
						Identified[] results = creator.create(this);
						registerAll(results);
						it.remove();
						updated = true;
					} catch(MissingIdException e) {
						if(printErrors) {
							e.printStackTrace();
						}
						// skip the missing ids and drop this creator from the waiting table
						skipIds(e.getIds());
						it.remove();
						updated = true;
					}
				}
			}

			// remove built or skipped ids from table
			for(Iterator it = requiredIds.iterator(); it.hasNext();) {
				Object id = it.next();
				if(built.get(id) != null) it.remove();
				else if(skipped.contains(id)) it.remove();
			}

		} while(updated);

		// error case
		if(requiredIds.size() > 0) {
			if(errorReported) {
				System.err.println("----- cannot build !! -----");
				for(Iterator it = requiredIds.iterator(); it.hasNext();) {
					Object id = it.next();
					System.err.print("  " + id);
				}
				System.err.println("\n--------------------------- ");
				System.err.println(CoreStrings.lookup("CORE-0063"));

				errorReported = false;
				return false;
			} else {
				return false;
			}
		}

		return true;
	}

	public void register(Identified identified) {
		built.put(identified.getId2(), identified);
	}

	public void registerAll(Identified[] identifieds) {
		for(int i = 0; i < identifieds.length; i++) {
			// With debug on, registering an id twice throws. Otherwise the later object replaces
			// the earlier one.
			if(debug && built.get(identifieds[i].getId2()) != null) {
				System.err.println(ModelUtil.join(built));
				throw new RuntimeException(CoreStrings.lookup("CORE-0064")
						+ identifieds[i].getId2());
			}
			built.put(identifieds[i].getId2(), identifieds[i]);
		}
	}

	public void skipIds(Object[] ids) {
		ListUtil.addAll(skipped, ids);
	}

	public Identified[] getBuilt() {
		return (Identified[]) built.values().toArray(new Identified[0]);
	}

	public Identified getBuiltById(Object id) {
		return (Identified) built.get(id);
	}

	public void registerCreator(Buildable creator) {
		// A creator providing several ids is stored once per id, and a later creator providing the
		// same id replaces it.
		Object[] provides = creator.getProvides();
		for(int i = 0; i < provides.length; i++) {
			creators.put(provides[i], creator);
		}
	}

	public void registerCreators(Buildable[] buildables) {
		for(int i = 0; i < buildables.length; i++)
			registerCreator(buildables[i]);
	}

}
