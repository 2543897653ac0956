/*
 * Prints every BahasaMonths constant with its getLable() value, in values() order.
 */
package Util;

public class EnumTest {

	 public static void main(String[] args) {
		  
		    for (BahasaMonths veh : BahasaMonths.values()) {
		    	System.out.println("month of " + veh + " is: " + veh.getLable());
		    }
		  
		 }
}
