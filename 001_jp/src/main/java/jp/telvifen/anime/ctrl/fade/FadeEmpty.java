/*
 * Empty public class with no fields or methods.
 */
package jp.telvifen.anime.ctrl.fade;

public class FadeEmpty{
	
}
