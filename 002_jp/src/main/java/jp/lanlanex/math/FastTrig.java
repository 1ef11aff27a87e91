package jp.lanlanex.math;

/**
 * Table-based atan2, atan, sin and cos, trading accuracy for speed; values between table entries
 * are linearly interpolated.
 */
public class FastTrig {
	/*
	 * ATAN2
	 *
	 * table based atan2
	 * 
	 */
	final static double cosTable[] = new double [1000];
	static {
		// Step is (pi/2)/1000, so entry i is cos(i * pi/2000) and the last entry is cos(999 *
		// pi/2000), one step short of pi/2.
		double inc = +( 	/* set up cos table */
				(Math.PI/2.0)	/* 90 degrees split into 1000 steps */
		) / 1000.0;	
		for ( int i = 0; i < 1000; ++i )
		{
			cosTable[i] = Math.cos(i*inc);	/* compute cosine */
		}
	}
	final static double atanTable[] = new double [1000];
	/**
	 * Entry i is atan(i/999), so entry 999 is atan(1) = pi/4, covering inputs 0..1.
	 */
	final static double TAN_INC = 1.0 / 999.0;
	static {
		for ( int i = 0; i < 1000; i++ ) 
		{
			atanTable[i] = Math.atan(i*TAN_INC); /* compute arctan */
		}
	}

	/**
	 * x == 0 gives +pi/2 for any y not below zero, including y == 0. With x < 0 and y == 0 the
	 * result is -pi.
	 */
	public static double atan2 ( double y , double x )
	{
		if ( x == 0.0 )
		{
			if ( y < 0.0 )
			{
				return -0.5 * Math.PI;
			}
			else
			{
				return 0.5 * Math.PI;
			}
		}
		else
		{
            double result = atan(y / x);
			if ( x > 0.0 )
			{
				return result;
			}
			else if ( y > 0.0 )
			{
				return Math.PI + result;
			}
			else
			{
				return -Math.PI + result;
			}
		}
	}

	/**
	 * Folds the input into 0..1 first: negatives use atan(-v) = -atan(v), and values above 1 use
	 * atan(v) = pi/2 - atan(1/v).
	 */
	public static double atan( double input ) 
	{ 
		double sign = 1.0;
		if ( input < 0.0 )
		{
			sign = -1.0;
			input = -input;
		}
        boolean flipped = false;
		if ( input > 1.0 ) 
		{ 
			input = 1.0 / input; 
			flipped = true; 
		}
		// Input is at most 1 here, so f is in 0..999; for example 0.5 gives f = 499.5,
		// interpolated between entries 499 and 500.
		double f = input * 999.0; 
		int index = (int)f; 
		double result;
		if ( f != index && index < 999 ) 
		{
			result = atanTable[index] + (atanTable[index+1]-atanTable[index]) * (f-index);
		}
		else 
		{
			if ( index >= 1000 )
			{
				index = 1000;
			}
			result = atanTable[index]; 
		}
		if ( flipped ) 
		{
			result = 0.5 * Math.PI - result; 
		}
		if ( sign < 0.0 )
		{
			result = -result;
		}
		return result;
	}

	/*
	 * SIN
	 *
	 * returns the sine of an angle in radians
	 *
	 */
	public static final double sin ( double angle )
	{
		// sin(a) = cos(a - pi/2).
		return cos(angle - Math.PI*0.5);
	}
	/*
	 * COS
	 *
	 * returns the cosine of an angle in radians
	 *
	 */
	public static final double cos ( double angle ) 
	{	
		double f;
		/*  cosine is symmetric: use the absolute angle */
		if ( angle < 0.0 )
		{
			angle = -angle;
		}
		// Whole turns are counted in degrees and truncated; for example 7 rad is about 401
		// degrees, 401/360 = 1 turn, leaving about 0.717 rad.
		if ( angle > Math.PI * 2.0 )
		{
			/* subtract whole turns, counted in degrees */
			angle -= ((long) (180.0 * angle * (1.0/Math.PI))/360)*(Math.PI * 2.0);
			if ( angle < 0.0 )
			{
				angle = 0.0;
			}
		}
		angle = angle / (Math.PI);	/* bring angle to 0..2 */
		f = (angle) - (int)(angle / 2.0) * 2;	/* wrap angle to 0..2 */
		// cos(2pi - a) = cos(a), so the second half-turn mirrors onto the first.
		if ( f > 1.0 ) 
		{
			f = 2.0 - f;		        /* bring angle to 0..1 */
		}
		// cos(pi - a) = -cos(a), so the second quarter is looked up in the first and negated.
		boolean flip =  f > 0.5;
		if ( flip ) 
		{
			f = 1.0 - f;		          /* bring angle to 0..0.5 */
		}
		f*=2.0;
		// f now spans 0..1000; pi/3 gives f of about 666.7, interpolated between entries 666 and
		// 667. Exactly a quarter turn gives 1000, which is clamped to the last entry.
		f *= 1000.0;
		int index = ((int)f);	/* convert to table lookup */
		if ( f != index && index < 999 ) 
		{
			double result = cosTable[index]+(cosTable[index+1] - cosTable[index]) * (f-index);
			return flip ? -result : result;
		}
		else 
		{
			if ( index >= 1000 )
			{
				index = 999;
			}
			return flip ? -cosTable[index] : cosTable[index];
		}
	}

}
