/*
 * Shows the order the user manager client needs: the group must be saved with updateMetadataAll
 * before savePerson links users to it, and findEnabledPersonsByGroupName then leaves out the user
 * saved with disabled set. The spreadsheet gets a header row at row 0 and one row per enabled
 * person below it, one column for the name and one for the display name. The finally block closes
 * the client and stops the server even when a step fails.
 */
package com.ralnoro.twn.example;

import com.ralnoro.metadata.remote.IdentityGroup;
import com.ralnoro.metadata.remote.MetadataServer;
import com.ralnoro.metadata.remote.Person;
import com.ralnoro.twn.client.MetaUser;
import com.ralnoro.twn.client.UserManagerClient;
import com.ralnoro.twn.shared.helper.ExcelBridge;

import java.util.Collections;
import java.util.List;

/**
 * Saves two users into a group on the stand-in metadata server, prints the enabled ones and writes
 * them to an .xls file (the first argument, or target/enabled-users.xls).
 */
public class EnabledUsersExample {

    public static void main(String[] args) throws Exception {
        MetadataServer server = MetadataServer.start("localhost", 8561, "admin", "adminpw");
        UserManagerClient client = new UserManagerClient("localhost", "8561", "admin", "adminpw");
        try {
            IdentityGroup group = client.createComplexMetadataObject(IdentityGroup.class, "Sales", "IdentityGroup");
            group.updateMetadataAll();
            List<IdentityGroup> groups = Collections.singletonList(group);
            client.savePerson(user("ann", "Ann Archer", false), groups, false);
            client.savePerson(user("bob", "Bob Baker", true), groups, false);

            List<Person> enabled = client.findEnabledPersonsByGroupName("Sales");
            ExcelBridge excel = new ExcelBridge();
            excel.createSheet("Sales");
            excel.setSheetData(0, new Object[][] { { "Name", "Display name" } });
            // Kept as a short to match setCell's row argument; it starts at 1 under the header and
            // is incremented after the second cell, so both cells of a person share one row.
            short row = 1;
            for (Person person : enabled) {
                System.out.println("Enabled in Sales: " + person.getName() + " (" + person.getDisplayName() + ")");
                excel.setCell(0, (short) 0, row, person.getName());
                excel.setCell(0, (short) 1, row++, person.getDisplayName());
            }
            // The first argument, when given, is the output path; otherwise a file under target is
            // written.
            String file = args.length > 0 ? args[0] : "target/enabled-users.xls";
            excel.writeExcelFile(file);
            System.out.println("Wrote " + file);
        } finally {
            client.close();
            server.stop();
        }
    }

    /**
     * Email and password are both built from the name by appending fixed suffixes.
     */
    private static MetaUser user(String name, String displayName, boolean disabled) {
        MetaUser user = new MetaUser();
        user.setName(name);
        user.setDisplayName(displayName);
        user.setEmail(name + "@example.com");
        user.setPassword(name + "-secret");
        user.setDisabled(disabled);
        return user;
    }
}
