/*
 * ORMLite maps this class to the StickerPackage table, keyed by an int id that the database
 * generates.
 */
package fentario.mchatcore.net.retrofit.entities.privatemessage;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "StickerPackage")
public class StickerPackageBean {
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
}
