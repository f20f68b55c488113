/*
 * One integer count of concurrent users, with accessors generated by Lombok.
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.Data;

@Data
public class OnlineCountBean {
    private int concurrentUsers;
}
