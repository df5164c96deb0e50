/*
 * Click listener for MigrationFragment's two buttons: kind 0 handles download, and every other
 * kind handles dismiss.
 */
package com.mivatia.ava_beta.views;

import android.view.View;

public final class MigrationClickListener implements View.OnClickListener {
    public final int kind;
    public final MigrationFragment owner;

    public MigrationClickListener(MigrationFragment migrationFragment, int kind) {
        this.kind = kind;
        this.owner = migrationFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any nonzero value means dismiss, so only an exact 0 reaches the download handler.
        if (this.kind != 0) {
            MigrationFragment.onDismissClick(this.owner, view);
        } else {
            MigrationFragment.onDownloadClick(this.owner, view);
        }
    }
}
