/*
 * An OrmLite row of table PersonalBigGiftNotice, holding only its id.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "PersonalBigGiftNotice")
public class PersonalBigGiftNoticeBean {
    /**
     * generatedId makes the database assign the id on insert, so new rows should leave it unset.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
}
