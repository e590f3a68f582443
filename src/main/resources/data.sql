MERGE INTO credential (id, email, password) KEY (id) VALUES (1, 'user@sns.local', '{bcrypt}$2a$10$lh4NTVcy/tyMWL1gyUCra.b/Ht9rnsc9WDLfsWvQRFZHrYb89h.Xm');
MERGE INTO authorization (id, name, credential_id) KEY (id) VALUES (1, 'ROLE_USER', 1);
