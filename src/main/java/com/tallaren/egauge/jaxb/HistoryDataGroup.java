package com.tallaren.egauge.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "data" })
@XmlRootElement(name = "group")
public class HistoryDataGroup {

	// With FIELD access, JAXB binds the fields directly and ignores these getters and setters. The
	// required flag only marks the generated schema and is not enforced on unmarshalling, so data
	// is still null when the element is missing.
	@XmlElement(required = true)
	protected Data data;
	// Kept as raw text; nothing here parses or checks it.
	@XmlAttribute(name = "serial")
	protected String serial;

	/**
	 * Gets the value of the data property.
	 * 
	 * @return possible object is {@link Data }
	 * 
	 */
	public Data getData() {
		return data;
	}

	/**
	 * Sets the value of the data property.
	 * 
	 * @param value
	 *            allowed object is {@link Data }
	 * 
	 */
	public void setData(Data value) {
		this.data = value;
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
	@XmlType(name = "", propOrder = { "cname", "r" })
	public static class Data {

		// Fields without annotations bind as child elements named after the field, so these read
		// <cname> and <r>. The propOrder makes marshalling write every cname before any r.
		protected List<Cname> cname;
		protected List<R> r;
		// Every attribute stays an unparsed string and is null when absent, so callers must
		// convert and null-check it themselves.
		@XmlAttribute(name = "columns")
		protected String columns;
		@XmlAttribute(name = "time_stamp")
		protected String timeStamp;
		@XmlAttribute(name = "time_delta")
		protected String timeDelta;
		@XmlAttribute(name = "epoch")
		protected String epoch;

		/**
		 * Gets the value of the cname property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the cname property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getCname().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link Cname }
		 * 
		 * 
		 */
		public List<Cname> getCname() {
			// This list is created lazily, so the getter never returns null. An absent element
			// yields an empty list, and the list returned is the same one JAXB fills.
			if (cname == null) {
				cname = new ArrayList<Cname>();
			}
			return this.cname;
		}

		/**
		 * Gets the value of the r property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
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
			// This works like getCname: it is never null, and edits go straight into the bound
			// object.
			if (r == null) {
				r = new ArrayList<R>();
			}
			return this.r;
		}

		/**
		 * Gets the value of the columns property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getColumns() {
			return columns;
		}

		/**
		 * Sets the value of the columns property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setColumns(String value) {
			this.columns = value;
		}

		/**
		 * Gets the value of the timeStamp property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getTimeStamp() {
			return timeStamp;
		}

		/**
		 * Sets the value of the timeStamp property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setTimeStamp(String value) {
			this.timeStamp = value;
		}

		/**
		 * Gets the value of the timeDelta property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getTimeDelta() {
			return timeDelta;
		}

		/**
		 * Sets the value of the timeDelta property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setTimeDelta(String value) {
			this.timeDelta = value;
		}

		/**
		 * Gets the value of the epoch property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getEpoch() {
			return epoch;
		}

		/**
		 * Sets the value of the epoch property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setEpoch(String value) {
			this.epoch = value;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "value" })
		public static class Cname {

			// The element's text content becomes value, while t is read from its attribute.
			@XmlValue
			protected String value;
			@XmlAttribute(name = "t")
			protected String t;

			/**
			 * Gets the value of the value property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getValue() {
				return value;
			}

			/**
			 * Sets the value of the value property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setValue(String value) {
				this.value = value;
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

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "c" })
		public static class R {

			// Each <c> child adds one string, and the list keeps document order. The index here
			// therefore matches the element's position within its row.
			protected List<String> c;

			/**
			 * Gets the value of the c property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned
			 * list will be present inside the JAXB object. This is why there is
			 * not a <CODE>set</CODE> method for the c property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getC().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link String }
			 * 
			 * 
			 */
			public List<String> getC() {
				if (c == null) {
					c = new ArrayList<String>();
				}
				return this.c;
			}

		}

	}

}
