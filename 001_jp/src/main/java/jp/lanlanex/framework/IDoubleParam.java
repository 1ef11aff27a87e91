/*
 * Parameter with double values read and written by an int select key.
 */
package jp.lanlanex.framework;

public interface IDoubleParam extends IParam {

	public double getValue(int select);

	public void setValue(int select, double value);
}
