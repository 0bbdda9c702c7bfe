/*
 * Reads a user's name, profession, workplace and picture URL from a decoded map into a new
 * UserProfile and derives a display name from the first and last names. The derived name is also
 * written back into the map passed in, under DisplayName_, so any caller that reuses the map sees
 * it.
 */
package com.priratec.mimsconsult.domain.discussion;

import com.priratec.mimsconsult.domain.DomainModel;

import java.util.HashMap;

public final class UserProfile extends DomainModel {

    public String firstName;
    public String lastName;
    public String profession;
    public String workPlace;
    public String profilePictureUrl;
    public String displayName;

    private HashMap<String, Object> source = null;
    private HashMap<String, Object> data = null;

    public final UserProfile parse(HashMap<String, Object> data) {

        // standardizeMap returns its argument, so data, this.data and this.source are all one map,
        // and a null data throws at the first get.
        this.data = standardizeMap(data);
        this.source = data;
        UserProfile response = new UserProfile();
        response.data = standardizeMap(data);
        response.source = data;

        response.firstName = (String)this.data.get("FirstName");
        response.lastName = (String)this.data.get("LastName");
        this.data.get("Email");
        response.profession = (String)this.data.get("Profession");
        response.profilePictureUrl = (String)this.data.get("ProfilePictureUrl");
        response.workPlace = (String)this.data.get("WorkPlace");

        // Display name is "first last", trimmed, and is written back into the source map
        if(response.firstName != null) {
            response.displayName = response.firstName;
        }
        // Examples: "Ann" and "Lee" give "Ann Lee"; null and "Lee" give "Lee" after the trim; "
        // Ann " and "Lee" give "Ann Lee"; "Ann " with no last name stays untrimmed; both null
        // leave displayName null.
        if(response.lastName != null) {
            response.displayName = (response.displayName == null ? "" : response.displayName.trim()) + " " + response.lastName;
            response.displayName = response.displayName.trim();
        }
        // Both puts write to the same map, and a null display name is stored as a null value under
        // DisplayName_.
        source.put("DisplayName_", response.displayName);
        this.data.put("DisplayName_", response.displayName);

        return response;
    }

    @Override
    public final DomainModel getInstance(HashMap data) {
        return this.parse(data);
    }

    @Override
    public final HashMap<String, Object> standardizeMap(HashMap<String, Object> data) {
        return data;
    }
}
