/*
 * Stores user rows and looks them up by id, by matching login and pass, or by counting them.
 */
package pl.torrilix.packmate.v2.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PackMateDao {

    /**
     * A row whose primary key already exists is overwritten, so reinserting a user list refreshes
     * it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUsers(users: List<UserEntity>)

    @Query("SELECT * FROM users WHERE user_id = :userId LIMIT 1")
    fun getUserById(userId: Int): UserEntity?

    @Query("SELECT * FROM users WHERE login = :login AND pass = :password LIMIT 1")
    fun authenticateUser(login: String, password: String): UserEntity?

    @Query("SELECT COUNT(*) FROM users")
    fun getUsersCount(): Int

}
