/*
 * Marks treatment data as Serializable; the class itself has no fields or methods.
 */
package com.welnenix.yangsheng.model;

import java.io.Serializable;

public class Treatment implements Serializable {

}
