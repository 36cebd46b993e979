/*
 * Divides two numbers through BigDecimal and rounds the quotient half-up to len decimal places
 * before converting back.
 */
package com.sylator.accompany.utils;

import java.math.BigDecimal;

public class DecimalUtils {

	public static float devide(int devider,int deviend,int len){
		// Only this overload maps a zero divisor to 0; devide(2, 3, 2) gives 0.67.
		if (deviend == 0) {
			return 0.0f;
		}
		BigDecimal dec = new BigDecimal(devider); 
		BigDecimal decTmp = new BigDecimal(deviend);
		
		float result = dec.divide(decTmp,len,BigDecimal.ROUND_HALF_UP).floatValue();
		return result;
	}
	
	public static float devide(float devider,float deviend,int len){
		// new BigDecimal(float) keeps the exact binary value of the float, so rounding works on
		// that value.
		BigDecimal dec = new BigDecimal(devider); 
		BigDecimal decTmp = new BigDecimal(deviend);
		
		float result = dec.divide(decTmp,len,BigDecimal.ROUND_HALF_UP).floatValue();
		return result;
	}
	
	public static double devide(double devider,double deviend,int len){
		BigDecimal dec = new BigDecimal(devider); 
		BigDecimal decTmp = new BigDecimal(deviend);
		
		double result = dec.divide(decTmp,len,BigDecimal.ROUND_HALF_UP).doubleValue();
		return result;
	}
	
}
