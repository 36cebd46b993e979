// Stand-in backend (see Backend): launch, home lists, map, message host endpoints.
package com.sylator.accompany.backend;

class HomeApi {
    static void register(Backend b) {
    }
}
