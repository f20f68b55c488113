/*
 * One boolean flag; Lombok generates isEligible and setEligible for it.
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.Data;

@Data
public class PaidStatusBean {
    private boolean eligible;
}
