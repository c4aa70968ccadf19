package com.tallaren.egauge.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "ts", "r" })
@XmlRootElement(name = "data")
public class InstantaneousData {

	// A primitive long cannot be null, so a missing <ts> element leaves 0. A reader cannot tell a
	// zero timestamp from an absent one.
	protected long ts;

	// This binds repeated <r> elements, which propOrder places after <ts>. This R is a separate
	// type from HistoryDataGroup.Data.R.
	protected List<R> r;
	@XmlAttribute(name = "serial")
	protected String serial;

	/**
	 * Gets the value of the ts property.
	 * 
	 */
	public long getTs() {
		return ts;
	}

	/**
	 * Sets the value of the ts property.
	 * 
	 */
	public void setTs(long value) {
		this.ts = value;
	}

	/**
	 * Gets the value of the r property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the r property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getR().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link R }
	 * 
	 * 
	 */
	public List<R> getR() {
		// The list is created lazily, so callers never get null. An absent list yields an empty
		// one, and edits change the bound object.
		if (r == null) {
			r = new ArrayList<R>();
		}
		return this.r;
	}

	/**
	 * Gets the value of the serial property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSerial() {
		return serial;
	}

	/**
	 * Sets the value of the serial property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSerial(String value) {
		this.serial = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "v", "i" })
	public static class R {

		// v and i are read as child elements, while t, n and rt come from attributes. All five
		// stay unparsed strings and are null when missing, so callers must convert them.
		protected String v;
		protected String i;
		@XmlAttribute(name = "t")
		protected String t;
		@XmlAttribute(name = "n")
		protected String n;
		@XmlAttribute(name = "rt")
		protected String rt;

		/**
		 * Gets the value of the v property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getV() {
			return v;
		}

		/**
		 * Sets the value of the v property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setV(String value) {
			this.v = value;
		}

		/**
		 * Gets the value of the i property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getI() {
			return i;
		}

		/**
		 * Sets the value of the i property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setI(String value) {
			this.i = value;
		}

		/**
		 * Gets the value of the t property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getT() {
			return t;
		}

		/**
		 * Sets the value of the t property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setT(String value) {
			this.t = value;
		}

		/**
		 * Gets the value of the n property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getN() {
			return n;
		}

		/**
		 * Sets the value of the n property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setN(String value) {
			this.n = value;
		}

		/**
		 * Gets the value of the rt property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getRt() {
			return rt;
		}

		/**
		 * Sets the value of the rt property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setRt(String value) {
			this.rt = value;
		}

	}

}
