/*
 * Declares an empty public class with no fields or methods.
 */
package com.dalredor.myedgeconnect;

public class DataBindingTriggerClass {
}
