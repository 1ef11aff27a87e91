/*
 * Subclass of ID that adds no members of its own.
 */
package jp.lanlanex.movie.res;

import jp.lanlanex.framework.ID;

public class ResID extends ID{

}
