package fentario.mchatcore.firebase.database.entity;

/**
 * Config section whose fields the app does not read.
 */
public class HomeTriggerSettingBean {
}
