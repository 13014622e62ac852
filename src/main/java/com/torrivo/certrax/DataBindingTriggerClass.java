/*
 * An empty public class that declares no fields, constructors or methods.
 */
package com.torrivo.certrax;

public class DataBindingTriggerClass {
}
