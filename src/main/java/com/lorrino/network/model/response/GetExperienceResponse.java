package com.lorrino.network.model.response;

import java.util.List;

/**
 * One experience (moment): code c, name n, LorrinoMomentType value t, version v and its
 * sub-objects.
 */
public class GetExperienceResponse {
    public String c;
    public String n;
    public int t;
    public String v;
    public List<SubObject> values;
    public ServerKnownUserImages images;
}
