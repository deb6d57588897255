/*
 * Holds a location id and name as two strings, set by the constructor and exposed through getters
 * and setters.
 */
package org.welrezo.database;

public class Location {
	
 private String LocationId;
 private String Locationname;
 
public String getLocationId() {
	return LocationId;
}
public void setLocationId(String locationId) {
	LocationId = locationId;
}
public String getLocationname() {
	return Locationname;
}
public void setLocationname(String locationname) {
	Locationname = locationname;
}
public Location(String locationId, String locationname) {
	super();
	LocationId = locationId;
	Locationname = locationname;
}

}
