/*
 * Checks the room numbers HouseManage returns after refreshHouseList, before and after a Ui.admin
 * call, by community name, by name with two narrowing arguments, and by community id. An empty
 * string means no matching house.
 */
package cn.com.oblenex.star.cloudtalk;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room numbers that calls and remote unlocking send: the user's approved houses of a community. */
@RunWith(RobolectricTestRunner.class)
public class HouseManageTest {

    /**
     * Runs before every test, unlike the class-level setup in the other tests.
     */
    @Before
    public void reset() throws Exception {
        Ui.standIns();
        Ui.resetServers();
    }

    @Test
    public void roomNumbersAreTheApprovedHousesOfTheCommunity() throws Exception {
        Ui.main();
        final HouseManage houses = HouseManage.getInstance();
        houses.refreshHouseList();
        // The refresh answers later, so the lookup is passed to Ui.until instead of being asserted
        // at once.
        Ui.until(() -> "1-1-101".equals(houses.querryHouseByCommunityName("Sunny Garden")));
        assertEquals("", houses.querryHouseByCommunityName("Lakeside"));   // pending review
        assertEquals("1-1-101", houses.querryHouseByCommunityName2("Sunny Garden", "1", "1"));
        // Only "1","1" matches the 1-1-101 house; changing either argument gives "".
        assertEquals("", houses.querryHouseByCommunityName2("Sunny Garden", "1", "2"));
        assertEquals("", houses.querryHouseByCommunityName2("Sunny Garden", "2", "1"));

        Ui.admin("review", "hu3", "1");
        houses.refreshHouseList();
        Ui.until(() -> "3-1-501".equals(houses.querryHouseByCommunityName("Lakeside")));
        assertEquals("3-1-501", houses.querryHouseByCommunityName2("Lakeside", "3", "1"));
        // Looked up by id, c1002 yields the Lakeside room.
        assertEquals("3-1-501", houses.querryHouse("c1002"));
    }
}
