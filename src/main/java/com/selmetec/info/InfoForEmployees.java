/*
 * Describes one employee for display and voting: name, title, ID, picture, vote counts, an
 * employee-of-the-month flag and the location a vote applies to. All of these are strings returned
 * by plain getters.
 */
package com.selmetec.info;

public class InfoForEmployees {
	String Name;
	String Title;
	String EmployeeID;
	String Picture;
	String VotesThisMonth;
	String isEmployeeOfMonth;
	String VotesToDate;
	String LocationIDs;
	String VoteLocationID;
	String VoteLocationTitle;
	String VoteEmployeeOfMonth;
	
	/**
	 * Only eight of the eleven fields are set here. LocationIDs, VoteLocationTitle and
	 * VoteEmployeeOfMonth stay null unless code in the same package assigns them.
	 */
	public InfoForEmployees(String Name, String Title, String EmployeeID, String Picture, String VotesThisMonth, String isEmployeeOfMonth, String VotesToDate,String VoteLocationID) {
		this.Name=Name;
		this.Title=Title;
		this.EmployeeID=EmployeeID;
		this.Picture=Picture;
		this.VotesThisMonth=VotesThisMonth;
		this.isEmployeeOfMonth=isEmployeeOfMonth;
		this.VotesToDate=VotesToDate;
		this.VoteLocationID=VoteLocationID;
	}
	public String getName() {
		return this.Name;
	}
	public String getEmployeeID() {
		return this.EmployeeID;
	}	
	public String getTitle() {
		return this.Title;
	}
	public String getPicture() {
		return this.Picture;
	}
	public String getVotesThisMonth() {
		return this.VotesThisMonth;
	}
	/**
	 * The flag is a String, so callers compare its text instead of testing a boolean.
	 */
	public String getEmployeeOfTheMonth() {
		return this.isEmployeeOfMonth;
	}
	public String getVotesToDate() {
		return this.VotesToDate;
	}
	public String getLocationIDs( ) {
		return this.LocationIDs;
	}
	public String getVoteLocationID( ) {
		return this.VoteLocationID;
	}
	public String getVoteLocationTitle( ) {
		return this.VoteLocationTitle;
	}
	public String getVoteEmployeeOfTheMonth( ) {
		return this.VoteEmployeeOfMonth;
	}
}
