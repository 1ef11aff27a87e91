/*
 * Stores a 2D affine transform as six floats and sorts it into one of eight kinds using exact
 * float comparisons. The result is recorded in _kind and _axisFlag. Only the six-argument
 * constructor classifies; the default constructor keeps the identity values with kind 0 and flag
 * 0.
 */
package jp.telvifen.base;

public class AffineMatrix
{
    float   _scaleX     = 1;
    float   _shearY     = 0;
    float   _shearX     = 0;
    float   _scaleY     = 1;
    float   _translateX = 0;
    float   _translateY = 0;
	
    int		_kind=0;
    int     _axisFlag = 0; //分類にあたらない場合は-1

	public AffineMatrix()
	{
		super();
	}

	public AffineMatrix(float scaleX,float shearY,float shearX,float scaleY,float translateX,float translateY)
	{
		super();
		_scaleX    =scaleX;
		_shearY    =shearY;
		_shearX    =shearX;
		_scaleY    =scaleY;
		_translateX=translateX;
		_translateY=translateY;
		classify();
	}
	/**
	 * 分類結果を求めます。分類結果はクラス内部に設定しています。
	 */
	void classify()
	{
		/**
		 * shear無し
		 * 
		 */
		if(_shearX==0 && _shearY==0){
			// Kinds 0 to 3 have no shear. Kind 0 is the identity, 1 adds only translation, 2 only
			// scales, and 3 scales and translates. Only kinds 0 and 1 keep a non-negative
			// _axisFlag.
			if(_scaleX==1 && _scaleY==1){
				if(_translateX==0 && _translateY==0){
					_kind=0;
					_axisFlag = 0;
				}else{ //t
					_kind=1;
					_axisFlag = 1;
				}
			}
			/*
			 *シアなしでスケーリング
			 */
			else{
				if(_translateX==0 && _translateY==0){
					_kind=2;			
					_axisFlag = -1;
				}else{
					_kind=3;
					_axisFlag = -1;
				}
			}//if
		}
		/**
		 * shear あり
		 */
		else{
			// Kinds 4 and 5 need both scales to be exactly 0. For example, (0,1,1,0,0,0) is kind
			// 4, and any translation makes it kind 5.
			if( _scaleX==0 && _scaleY==0 ){ 
				if(_translateX==0 && _translateY==0){
					_kind=4;
					_axisFlag = -1;
				}else{
					_kind=5;
					_axisFlag = -1;
				}
			}
			/*
			 * シアあり、スケーリング
			 */
			else{
				// Any other sheared matrix is kind 6, or 7 with translation. A single zero scale
				// also ends up here.
				if(_translateX==0 && _translateY==0){
					_kind=6;
					_axisFlag = -1;
				}else{
					_kind=7;					
					_axisFlag = -1;
				}
			}
		}
	}
}
