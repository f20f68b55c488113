package fentario.mchatcore.firebase.database.entity;

import java.io.Serializable;

/**
 * Config section whose fields the app does not read; serializable like MemberShipPackage.
 */
public class PrivilegeNewBean implements Serializable {
}
