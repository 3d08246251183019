package com.atlassian.crucible.spi.data;

import java.util.List;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): an item under review and whether each participant completed it.
 */
public class ReviewItemData
{
    public static class ParticipantStatus
    {
        private final UserData user;
        private final boolean completed;

        public ParticipantStatus(UserData user, boolean completed)
        {
            this.user = user;
            this.completed = completed;
        }

        public UserData getUser()
        {
            return user;
        }

        public boolean isCompleted()
        {
            return completed;
        }
    }

    private final List<ParticipantStatus> participants;

    public ReviewItemData(List<ParticipantStatus> participants)
    {
        this.participants = participants;
    }

    public List<ParticipantStatus> getParticipants()
    {
        return participants;
    }
}
