/*
 * ArrayList whose add(E) returns false, without adding, when an equal element is already present.
 */
package com.welnenix.yangsheng.util;

import java.util.ArrayList;

public class ExpendsList<E> extends ArrayList<E>{

	private static final long serialVersionUID = 1L;

	@Override
	public boolean add(E object) {
		for(E e : this){
			if(e.equals(object)){
				return false;
			}
		}
		return super.add(object);
	}
	
	
}
