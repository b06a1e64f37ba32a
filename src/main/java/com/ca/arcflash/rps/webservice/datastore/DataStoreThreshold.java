/*
 * Holds twelve double thresholds, an error and a warn value for each of six areas: comm, index,
 * data, hash, system memory and data store memory. The setters store whatever they are given, so
 * nothing enforces a range or requires a warn value to sit below its paired error value. The
 * fields are package-private, so code in the same package can also read or assign them without the
 * accessors. toString renders every field as a name:value pair.
 */
package com.ca.arcflash.rps.webservice.datastore;

public class DataStoreThreshold {
	/**
	 * Like every field here, this is 0.0 until a setter or same-package code assigns it.
	 */
	double commErrorThreshold;
	double commWarnThreshold;
	double indexErrorThreshold;
	double indexWarnThreshold;
	double dataErrorThreshold;
	double dataWarnThreshold;
	double hashErrorThreshold;
	double hashWarnThreshold;
	double memorySystemErrorThreshold;
	double memorySystemWarnThreshold;
	double memoryDSErrorThreshold;
	double memoryDSWarnThreshold;
	
	/**
	 * Each getter returns the stored value unchanged, with no conversion and no default
	 * substitution.
	 */
	public double getCommErrorThreshold() {
		return commErrorThreshold;
	}

	public double getCommWarnThreshold() {
		return commWarnThreshold;
	}

	public double getIndexErrorThreshold() {
		return indexErrorThreshold;
	}

	public double getIndexWarnThreshold() {
		return indexWarnThreshold;
	}

	public double getDataErrorThreshold() {
		return dataErrorThreshold;
	}

	public double getDataWarnThreshold() {
		return dataWarnThreshold;
	}

	public double getHashErrorThreshold() {
		return hashErrorThreshold;
	}

	public double getHashWarnThreshold() {
		return hashWarnThreshold;
	}

	public double getMemorySystemErrorThreshold() {
		return memorySystemErrorThreshold;
	}

	public double getMemorySystemWarnThreshold() {
		return memorySystemWarnThreshold;
	}

	public double getMemoryDSErrorThreshold() {
		return memoryDSErrorThreshold;
	}

	public double getMemoryDSWarnThreshold() {
		return memoryDSWarnThreshold;
	}
	/**
	 * Each setter stores its argument as given, including NaN, negative or out-of-order values.
	 */
	public void setCommErrorThreshold(double commErrorThreshold) {
		this.commErrorThreshold = commErrorThreshold;
	}

	public void setCommWarnThreshold(double commWarnThreshold) {
		this.commWarnThreshold = commWarnThreshold;
	}

	public void setIndexErrorThreshold(double indexErrorThreshold) {
		this.indexErrorThreshold = indexErrorThreshold;
	}

	public void setIndexWarnThreshold(double indexWarnThreshold) {
		this.indexWarnThreshold = indexWarnThreshold;
	}

	public void setDataErrorThreshold(double dataErrorThreshold) {
		this.dataErrorThreshold = dataErrorThreshold;
	}

	public void setDataWarnThreshold(double dataWarnThreshold) {
		this.dataWarnThreshold = dataWarnThreshold;
	}

	public void setHashErrorThreshold(double hashErrorThreshold) {
		this.hashErrorThreshold = hashErrorThreshold;
	}

	public void setHashWarnThreshold(double hashWarnThreshold) {
		this.hashWarnThreshold = hashWarnThreshold;
	}

	public void setMemorySystemErrorThreshold(double memorySystemErrorThreshold) {
		this.memorySystemErrorThreshold = memorySystemErrorThreshold;
	}

	public void setMemorySystemWarnThreshold(double memorySystemWarnThreshold) {
		this.memorySystemWarnThreshold = memorySystemWarnThreshold;
	}

	public void setMemoryDSErrorThreshold(double memoryDSErrorThreshold) {
		this.memoryDSErrorThreshold = memoryDSErrorThreshold;
	}

	public void setMemoryDSWarnThreshold(double memoryDSWarnThreshold) {
		this.memoryDSWarnThreshold = memoryDSWarnThreshold;
	}

	/**
	 * Writes the fields in declaration order, each as name:value followed by a tab, so the string
	 * ends with a tab; e.g. a commErrorThreshold of 90.0 gives "commErrorThreshold:90.0\t" at the
	 * start.
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("commErrorThreshold:" + commErrorThreshold + "\t");
		sb.append("commWarnThreshold:" + commWarnThreshold + "\t");
		sb.append("indexErrorThreshold:" + indexErrorThreshold + "\t");
		sb.append("indexWarnThreshold:" + indexWarnThreshold + "\t");
		sb.append("dataErrorThreshold:" + dataErrorThreshold + "\t");
		sb.append("dataWarnThreshold:" + dataWarnThreshold + "\t");
		sb.append("hashErrorThreshold:" + hashErrorThreshold + "\t");
		sb.append("hashWarnThreshold:" + hashWarnThreshold + "\t");
		sb.append("memorySystemErrorThreshold:" + memorySystemErrorThreshold + "\t");
		sb.append("memorySystemWarnThreshold:" + memorySystemWarnThreshold + "\t");
		sb.append("memoryDSErrorThreshold:" + memoryDSErrorThreshold + "\t");
		sb.append("memoryDSWarnThreshold:" + memoryDSWarnThreshold + "\t");
		return sb.toString();
	}
}
