package com.wh.us.model.object;

import java.util.List;

/**
 * A competition (or a promotion shown as one), filled by Gson. competitionIconId is set after
 * parsing from the sport or promotion name.
 */
public class WHCompetition {
    private String competitionId;
    private String name;
    private int order;
    private WHSport sport;
    private List<WHEvent> events;
    private transient String competitionIconId;

    public String getCompetitionId() {
        return competitionId;
    }

    public void setCompetitionId(String competitionId) {
        this.competitionId = competitionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public WHSport getSport() {
        return sport;
    }

    public List<WHEvent> getEvents() {
        return events;
    }

    public String getCompetitionIconId() {
        return competitionIconId;
    }

    public void setCompetitionIconId(String competitionIconId) {
        this.competitionIconId = competitionIconId;
    }
}
