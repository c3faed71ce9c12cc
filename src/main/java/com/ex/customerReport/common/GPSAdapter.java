/*
 * Declares an empty class with no fields or methods.
 */
package com.ex.customerReport.common;

public class GPSAdapter {
    
}
