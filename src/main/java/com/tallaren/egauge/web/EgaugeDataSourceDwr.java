package com.tallaren.egauge.web;

/**
 * The class that the data source's edit page calls.
 */
public class EgaugeDataSourceDwr {
}
