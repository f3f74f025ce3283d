/*
 * Wraps the session so that the body serializes as an object with a single session field.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Body of command 37: the session to delete.
 */
public class DeleteThreadRequest implements Serializable {
    private Session session;

    public DeleteThreadRequest(Session session) {
        this.session = session;
    }
}
