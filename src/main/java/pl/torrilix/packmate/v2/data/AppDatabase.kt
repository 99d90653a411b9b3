/*
 * Declares the app's single offline Room database over all entity tables and hands out one DAO per
 * area from a shared instance that is built lazily.
 */
package pl.torrilix.packmate.v2.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [
        UserEntity::class,
        WaybillEntity::class,
        WaybillPointEntity::class,
        WaybillPackageEntity::class,
        PackageItemEntity::class,
        PhotoEntity::class,
        VehicleEntity::class,
        VehicleInspectionEntity::class,
        ReturnPointEntity::class,
        ReturnPhotoEntity::class
    ], 
    version = 1, 
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun packMateDao(): PackMateDao
    abstract fun waybillDao(): WaybillDao
    abstract fun vehicleDao(): VehicleDao
    abstract fun returnDao(): ReturnDao
    
    companion object {
        @Volatile private var INSTANCE: AppDatabase? = null
        fun getDatabase(context: Context): AppDatabase {
            // Double-checked locking: the volatile read skips the lock once the database exists,
            // and the recheck inside stops two threads from building separate databases.
            return INSTANCE ?: synchronized(this) {
                // The application context keeps an Activity from being held for the app's
                // lifetime, and a schema version change wipes stored data rather than migrating
                // it.
                val instance = INSTANCE ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "packmate_v2_offline_db")
                    .fallbackToDestructiveMigration()
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
