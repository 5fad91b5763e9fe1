/*
 * Serializable holder for one username and one password, each set and read through plain accessors
 * with no checks; both start null.
 */
package app.router.data;

import java.io.Serializable;

public class Credentials implements Serializable {

    private String username;
    private String password;

    public void setUsername(String username){
        this.username = username;
    }

    public void setPassword(String password){
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }
}
