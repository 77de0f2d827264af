// Stand-in for the back end's historyReport servant: keeps the terminal-exception reports.
package stubserver;

import SmartService.ReportTerminalExceptionReq;
import SmartService.ReportTerminalExceptionResp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HistoryReportServant implements BackendServer.Servant {
    private final List<ReportTerminalExceptionReq> reports = new CopyOnWriteArrayList<>();

    @Override
    public void install(BackendServer server) {
        server.register("historyReport", "reportTerminalException", (req, rsp) -> {
            reports.add(BackendServer.request(req, "request", new ReportTerminalExceptionReq()));
            // The session id names the stored report.
            rsp.put("response", new ReportTerminalExceptionResp(0, "", String.valueOf(reports.size())));
            return 0;
        });
    }

    /** The reports received so far, oldest first. */
    public List<ReportTerminalExceptionReq> reports() {
        return reports;
    }
}
