/*
 * Holds a name string paired with a max id. Both are set by the constructor and stay publicly
 * writable.
 */
package com.selbenix.pocketdisk.model;

public class FaceResult 
{
	 public String nameString;
	 public String maxId;
	 
	 public FaceResult(String nameString, String maxId) 
	 {
		this.nameString = nameString;
		this.maxId = maxId;
	}
}
