/*
 * Empty class; ResourcePanel keeps an instance in a field.
 */
package jp.lanlanex.movie.res.ui;

public class UiPlaceholder {
  
}
