package app.download

import com.jallarix.model.Account
import com.jallarix.model.UserProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app keeps the signed-in Account and its settings lists in preferences as JSON through JsonUtil. */
@RunWith(RobolectricTestRunner::class)
class JsonUtilTest {
    @Test
    fun storedAccountReadsBackWithItsProfile() {
        val account = Account().apply {
            objectId = "u1"; email = "a@b.example"; token = "t"; nordetroExpireDate = 1700000000000L
            profile = UserProfile().apply { Nickname = "Ann" }
        }
        val back = JsonUtil.instance.parseObject(JsonUtil.toJson(account), Account::class.java)!!
        assertEquals("a@b.example", back.email)
        assertEquals(1700000000000L, back.nordetroExpireDate)
        assertEquals("Ann", back.profile?.Nickname)
    }

    @Test
    fun loopSpeedListAndBadInput() {
        assertEquals(listOf(1f, 0.6f), JsonUtil.parseList("[1.0,0.6]", Float::class.java))
        assertNull(JsonUtil.parseObject("{not json", Account::class.java))
        assertNull(JsonUtil.parseList("", String::class.java))
    }
}
