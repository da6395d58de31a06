package com.selmetec.userapp;

import java.util.HashMap;

/**
 * Turns a full US state name, as Address.getAdminArea gives it, into its postal abbreviation:
 * "New York" gives "NY". A name that is not in the table, or null, gives null.
 */
public class ConvertStates {

	private static final String[] StatesAndAbbreviations = {
		"Alabama", "AL", "Alaska", "AK", "Arizona", "AZ", "Arkansas", "AR", "California", "CA",
		"Colorado", "CO", "Connecticut", "CT", "Delaware", "DE", "District of Columbia", "DC",
		"Florida", "FL", "Georgia", "GA", "Hawaii", "HI", "Idaho", "ID", "Illinois", "IL",
		"Indiana", "IN", "Iowa", "IA", "Kansas", "KS", "Kentucky", "KY", "Louisiana", "LA",
		"Maine", "ME", "Maryland", "MD", "Massachusetts", "MA", "Michigan", "MI", "Minnesota", "MN",
		"Mississippi", "MS", "Missouri", "MO", "Montana", "MT", "Nebraska", "NE", "Nevada", "NV",
		"New Hampshire", "NH", "New Jersey", "NJ", "New Mexico", "NM", "New York", "NY",
		"North Carolina", "NC", "North Dakota", "ND", "Ohio", "OH", "Oklahoma", "OK", "Oregon", "OR",
		"Pennsylvania", "PA", "Rhode Island", "RI", "South Carolina", "SC", "South Dakota", "SD",
		"Tennessee", "TN", "Texas", "TX", "Utah", "UT", "Vermont", "VT", "Virginia", "VA",
		"Washington", "WA", "West Virginia", "WV", "Wisconsin", "WI", "Wyoming", "WY"};

	HashMap<String, String> States = new HashMap<String, String>();

	public ConvertStates() {
		for (int i = 0; i < StatesAndAbbreviations.length; i += 2) {
			States.put(StatesAndAbbreviations[i], StatesAndAbbreviations[i + 1]);
		}
	}

	public String getStateAbbreviation(String StateName) {
		return States.get(StateName);
	}
}
