package app.melrolin;

import app.download.ActionTask;

public final class FragmentOpener implements ActionTask {
    public final ControlHelper host;
    public final ControlHelper target;

    public FragmentOpener(ControlHelper controlHelper, ControlHelper controlHelper2) {
        this.host = controlHelper;
        this.target = controlHelper2;
    }

    /**
     * Loads target's page, by its view id and resource name, in host's core fragment. Any
     * exception, including a null anywhere along that chain, is printed and swallowed.
     */
    @Override
    public final void openCoreFragment() {
        try {
            this.host.controlView.getCoreFragment().loadPage(this.target.view.getId(), this.target.details.resourceName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
