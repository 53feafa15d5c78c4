package com.Ixteria.Friends.OtherProfileFollow;

import com.Ixteria.Friends.FollowUnfollow;

/** Another user's followers and following: the same two tabs, for the user in extra "other". */
public class OtherFollowTabList extends FollowUnfollow {
}
