package backend;

/**
 * What only tests may do to the backend stand-in, which itself leaves every order unpaid and every
 * user free: mark an order paid, as a payment notice would, or make a user VIP.
 */
public final class Payments {

    private Payments() {
    }

    /** A course becomes the user's; a VIP package makes the user VIP and adds its searches. */
    public static void markPaid(BackendServer server, String orderNo) {
        synchronized (server) {
            for (BackendServer.Order o : server.orders) {
                if (!o.order_no.equals(orderNo) || !"1".equals(o.order_status)) continue;
                o.order_status = "2";
                o.order_settlement_time = BackendServer.time(System.currentTimeMillis());
                if ("1".equals(o.order_type)) {
                    BackendServer.User u = server.userById(o.uid);
                    setVip(server, u.mobile, true);
                    u.residue_degree += Integer.parseInt(o.periodnum);
                    u.total_degree += Integer.parseInt(o.periodnum);
                }
            }
        }
    }

    public static void setVip(BackendServer server, String mobile, boolean vip) {
        synchronized (server) {
            BackendServer.User u = server.users.get(mobile);
            u.vip = vip ? "1" : "0";
            u.created_vip_time = vip ? BackendServer.time(System.currentTimeMillis()) : "";
        }
    }
}
